/*
 * Auto-advancing image carousel: a ViewPager shows caller-supplied ImageViews, with a row of dot
 * indicators pinned to the bottom centre. Each added image also adds a dot, and a page-change
 * listener highlights the dot that matches the selected page. startNextPage runs a background
 * thread that sleeps delay seconds and then posts a NEXT_PAGE message. The Handler, created on the
 * constructing thread's looper, turns that message into nextPage on that thread, which wraps from
 * the last page back to the first. stopNextPage clears the flag and the thread reference so the
 * loop ends after its current sleep.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.UnitUtils;

import java.util.ArrayList;

public class ImagePager extends RelativeLayout {
    //切换下一页的消息
    private static final int NEXT_PAGE = 258;

    private ViewPager pager;
    private LinearLayout line;
    private ArrayList<ImageView> images;
    private ArrayList<ImageView> dots;
    private ImagePageAdapter adapter;
    private Handler handler;
    /**
     * Volatile because the worker loop compares it with its own thread from another thread.
     * Setting it to null, or to a newer thread, ends the old loop.
     */
    private volatile Thread thread;
    /**
     * True while auto-advance should continue. The worker sets it true when it starts and
     * stopNextPage sets it false.
     */
    private boolean isStop;
    /**
     * Seconds between page changes; the default is 5.
     */
    private int delay;

    public ImagePager(Context context) {
        super(context);
        pager=new ViewPager(getContext());
        line=new LinearLayout(getContext());
        images=new ArrayList<>();
        dots=new ArrayList<>();
        adapter=new ImagePageAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ImagePageChangeListener());
        addView(pager);
        RelativeLayout.LayoutParams params=new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places the dot row 5dp above the bottom edge.
        params.setMargins(0, 0, 0, UnitUtils.getPxFromDp(getContext(), 5));
        addView(line, params);
        //创建handler,触发下一页
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what==NEXT_PAGE){
                    nextPage();
                }
                // Returning false lets the Handler's own handleMessage run as well; the base
                // Handler's version does nothing.
                return false;
            }
        });
        delay=5;
    }

    /**
     * 内部类：ViewPager的页面改变监听（改变小圆点）
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            //改变圆点的ui
            for(int i=0;i<dots.size();i++){
                if(i==position){
                    dots.get(i).setImageResource(R.drawable.dot_focused);
                }else{
                    dots.get(i).setImageResource(R.drawable.dot_normal);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }
    }

    /**
     * 内部类：ViewPager的适配器
     */
    private class ImagePageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its ImageView itself, so the view and the key object are the same
            // instance.
            return arg0==arg1;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object arg2) {
            // Removes the same view that instantiateItem added for that position.
            view.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(images.get(position));
            return images.get(position);
        }
    }

    /**
     * 添加一个图片
     */
    public void addImageView(ImageView image) {
        images.add(image);
        //设置缓存
        if(images.size()>1){
            // Keeps every other page attached, e.g. 4 images give a limit of 3, so views are not
            // torn down and re-added while swiping.
            pager.setOffscreenPageLimit(images.size()-1);
        }else{
            // With a single image the limit stays at 1, the smallest value ViewPager accepts.
            pager.setOffscreenPageLimit(1);
        }
        //添加底部小圆点
        ImageView dot=new ImageView(getContext());
        dot.setPadding(UnitUtils.getPxFromDp(getContext(), 5), 0, UnitUtils.getPxFromDp(getContext(), 5), 0);
        // The first dot starts focused, matching page 0, which is what the pager shows after the
        // first add.
        if(dots.size()==0){
            dot.setImageResource(R.drawable.dot_focused);
        }else{
            dot.setImageResource(R.drawable.dot_normal);
        }
        dots.add(dot);
        line.addView(dot);
        // Tells the pager that the count changed, so the new page becomes reachable.
        adapter.notifyDataSetChanged();
    }

    public void addImageViewFirst(ImageView image) {
        // Appends to the end of the list just like addImageView, but leaves the offscreen limit
        // unchanged.
        images.add(image);
        //添加底部小圆点
        ImageView dot=new ImageView(getContext());
        dot.setPadding(UnitUtils.getPxFromDp(getContext(), 5), 0, UnitUtils.getPxFromDp(getContext(), 5), 0);
        if(dots.size()==0){
            dot.setImageResource(R.drawable.dot_focused);
        }else{
            dot.setImageResource(R.drawable.dot_normal);
        }
        dots.add(dot);
        line.addView(dot);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置间隔（秒）
     */
    public void setDelay(int delay) {
        this.delay=delay;
    }

    /**
     * 开始切换下一页
     */
    public void startNextPage() {
        // Only one worker runs at a time: calling again while a thread is stored does nothing.
        if(thread==null){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    isStop=true;
                    // The identity check ends an old loop even if a newer worker has set the flag
                    // true again.
                    while(isStop&&thread==Thread.currentThread()){
                        try {
                            // For example, a delay of 5 sleeps for 5000 ms.
                            Thread.sleep(delay*1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Sent even after an interrupt, or after a stop that arrives during the
                        // sleep, so one more page change can follow stopNextPage.
                        handler.obtainMessage(NEXT_PAGE).sendToTarget();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 停止切换下一页
     */
    public void stopNextPage() {
        isStop=false;
        // Nulling the field also lets startNextPage create a fresh thread later.
        thread=null;
    }

    /**
     * 切换下一页
     */
    private void nextPage() {
        // Wraps to the first page after the last one. With 3 pages at item 2, 2+1 > 2, so item 0
        // is shown; otherwise the pager moves one page forward.
        if(pager.getCurrentItem()+1>pager.getAdapter().getCount()-1){
            pager.setCurrentItem(0);
        }else{
            pager.setCurrentItem(pager.getCurrentItem()+1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.info(ImagePager.class, "onInterceptTouchEvent================>");
        // Asks ancestors not to intercept this gesture, so horizontal swipes reach the pager.
        // Returning false leaves the events to the children.
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

}
