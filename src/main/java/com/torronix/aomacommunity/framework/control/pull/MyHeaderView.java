/*
 * Pull-to-refresh header for MyListView: a container whose height the list changes while the user
 * drags, plus an arrow, a progress bar and a hint text that reflect the current State. The height
 * measured at first layout is the threshold the list compares against. Dragging past it means a
 * release will refresh, and the list animates the height back through setRealHeight.
 */
package com.torronix.aomacommunity.framework.control.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torronix.aomacommunity.R;

public class MyHeaderView extends FrameLayout {

    private FrameLayout header;
    private ImageView imageArrow;
    private ProgressBar progressBar;
    private TextView textHint;

    private RotateAnimation arrowRotateUp;
    private RotateAnimation arrowRotateDown;

    private int originalHeight;
    private State state;

    public MyHeaderView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_my_header, this);
        header = findViewById(R.id.my_header);
        imageArrow = findViewById(R.id.my_header_image_arrow);
        progressBar = findViewById(R.id.my_header_progress_bar);
        textHint = findViewById(R.id.my_header_text_hint);

        // Both rotations pivot on the arrow's centre and keep their end position through
        // fillAfter, so the arrow stays flipped while in ON_RELEASE.
        arrowRotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowRotateUp.setDuration(200);
        arrowRotateUp.setFillAfter(true);
        arrowRotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowRotateDown.setDuration(200);
        arrowRotateDown.setFillAfter(true);

        // Captures the laid-out height once and then removes itself, so later drag-driven height
        // changes don't overwrite it. Until the first layout, getOriginalHeight returns 0.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                originalHeight = header.getHeight();
                header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setState(State newState) {
        // Repeated calls with the same state do nothing, so the list can call this on every move
        // event without restarting animations.
        if (state != newState) {
            if (newState == State.ON_PULL) {
                imageArrow.setVisibility(VISIBLE);
                progressBar.setVisibility(INVISIBLE);
                textHint.setText(R.string.my_header_text_hint_pull);
                imageArrow.clearAnimation();
                // The arrow turns back down only when coming from release. Entering ON_PULL from
                // refresh, or from the initial null state, just clears the animation.
                if (state == State.ON_RELEASE) {
                    imageArrow.startAnimation(arrowRotateDown);
                }
            } else if (newState == State.ON_RELEASE) {
                imageArrow.setVisibility(VISIBLE);
                progressBar.setVisibility(INVISIBLE);
                textHint.setText(R.string.my_header_text_hint_release);
                imageArrow.clearAnimation();
                if (state == State.ON_PULL) {
                    imageArrow.startAnimation(arrowRotateUp);
                }
            } else if (newState == State.ON_REFRESH) {
                imageArrow.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                textHint.setText(R.string.my_header_text_hint_refresh);
                imageArrow.clearAnimation();
            }
            state = newState;
        }
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getRealHeight() {
        return header.getHeight();
    }

    public void setRealHeight(int newHeight) {
        // Negative heights, such as from an upward drag larger than the current height, are
        // clamped to 0.
        if (newHeight < 0) {
            newHeight = 0;
        }
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = newHeight;
        header.setLayoutParams(params);
    }

    public enum State {
        ON_PULL, ON_RELEASE, ON_REFRESH
    }

}
