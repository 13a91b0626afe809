/*
 * Inflates a notice bar layout into this frame and exposes its text view through getTextView, so
 * callers set the notice text directly on it.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

/**
 * 通知栏
 */
public class NoticeBarView extends FrameLayout {

    private TextView textView;

    public NoticeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this frame as root returns the frame, so the lookup below searches the
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_notice_bar, this);
        //获取控件
        textView = (TextView) view.findViewById(R.id.notice_bar_textview);
    }

    public TextView getTextView() {
        return textView;
    }
}
