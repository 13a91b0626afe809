/*
 * ListView with pull-to-refresh at the top and load-more at the bottom. While the first row is
 * visible, touch moves resize a MyHeaderView. Releasing past the header's measured height starts a
 * refresh, and a Scroller driven from computeScroll animates the header back. An internal scroll
 * listener starts loading when scrolling stops at the last position, and it forwards events to any
 * listener set by callers. Refresh and load-more exclude each other, and the caller ends each one
 * with stopRefresh or stopLoadMore.
 */
package com.torronix.aomacommunity.framework.control.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyListView extends ListView {

    private MyHeaderView header;
    private MyFooterView footer;
    private boolean isRefreshing = false;
    private boolean isLoading = false;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private float lastY;
    private Scroller scroller;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener externalListener;
    private OnScrollListener internalListener;

    public MyListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        header = new MyHeaderView(getContext());
        footer = new MyFooterView(getContext());
        // Header and footer are added as non-selectable entries; the footer sits inside a wrapper
        // FrameLayout and starts hidden.
        addHeaderView(header, null, false);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(footer);
        addFooterView(frameLayout, null, false);
        footer.setVisibility(GONE);
        scroller = new Scroller(context, new DecelerateInterpolator());//用于滚动头部视图

        internalListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer entries, so this fires when the footer
                // wrapper is the last visible position.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    startLoadMore();
                }
                if (externalListener != null) {
                    externalListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (externalListener != null) {
                    externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        };
        // Calls super directly because the override below only stores the caller's listener.
        super.setOnScrollListener(internalListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Records lastY on the down event even when a child takes it, so the first move delta in
        // onTouchEvent is measured from the real touch point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshListener != null && refreshEnabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Delta since the previous event: moving from y=100 to y=130 gives 30, and the
                // header grows by 30 px.
                float moveY = event.getY() - lastY;
                lastY = event.getY();
                // The header resizes only at the top of the list and only when it is already open
                // or the finger moves down, so an upward drag with the header closed just scrolls
                // the list.
                if (getFirstVisiblePosition() == 0 && (header.getRealHeight() > 0 || moveY > 0)) {
                    updateHeaderHeight(moveY);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (getFirstVisiblePosition() == 0) {
                    // startRefresh runs before resetHeaderHeight, so isRefreshing is already true
                    // and the header settles at its original height instead of closing.
                    if (header.getRealHeight() > header.getOriginalHeight()) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateHeaderHeight(float deltaHeight) {
        header.setRealHeight(header.getRealHeight() + (int) deltaHeight);
        if (!isRefreshing) {
            if (header.getRealHeight() > header.getOriginalHeight()) {
                header.setState(MyHeaderView.State.ON_RELEASE);
            } else {
                header.setState(MyHeaderView.State.ON_PULL);
            }
        }
        // Keeps the list pinned to the first row while the header changes height.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int backHeight = 0;
        // Example: with the header at 300, an original height of 150 and a refresh running, it
        // scrolls from 300 by -150 over 500 ms. When no refresh is running, the target is 0.
        if (isRefreshing && header.getRealHeight() > header.getOriginalHeight()) {
            backHeight = header.getOriginalHeight();
        }
        if (header.getRealHeight() > 0) {
            scroller.startScroll(0, header.getRealHeight(), 0, backHeight - header.getRealHeight(), 500);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current value as the header height and requests
        // another redraw until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            header.setRealHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void startRefresh() {
        // Does nothing without a listener, when disabled, or while a refresh or load is already
        // running.
        if (refreshListener != null && refreshEnabled && !isRefreshing && !isLoading) {
            isRefreshing = true;
            header.setState(MyHeaderView.State.ON_REFRESH);
            refreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (refreshListener != null) {
            // With isRefreshing cleared, resetHeaderHeight animates the header down to 0.
            isRefreshing = false;
            resetHeaderHeight();
            setSelection(0);
        }
    }

    public void startLoadMore() {
        // Does nothing without a listener, when disabled, or while a load or refresh is already
        // running.
        if (loadMoreListener != null && loadMoreEnabled && !isLoading && !isRefreshing) {
            isLoading = true;
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        if (loadMoreListener != null) {
            isLoading = false;
            footer.setVisibility(GONE);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Keeps the caller's listener for forwarding instead of replacing the internal one that
        // drives load-more.
        externalListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        if (listener != null) {
            refreshListener = listener;
            // Setting a listener starts a refresh at once, if refresh is enabled and nothing is
            // loading.
            startRefresh();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        if (listener != null) {
            loadMoreListener = listener;
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
