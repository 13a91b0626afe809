/*
 * Top bar made of left, middle and right containers, each filled from a layout named in the
 * leftView, middleView and rightView attributes.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torronix.aomacommunity.R;

/**
 * 顶部栏，左中右三块可分别填入布局
 */
public class TopBarView extends FrameLayout {
    private FrameLayout left;
    private FrameLayout middle;
    private FrameLayout right;

    public TopBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_top_bar, this);
        left = (FrameLayout) findViewById(R.id.top_bar_left);
        middle = (FrameLayout) findViewById(R.id.top_bar_middle);
        right = (FrameLayout) findViewById(R.id.top_bar_right);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.top_bar);
        // 0 means the attribute is absent, and the matching container stays empty.
        int leftId = typedArray.getResourceId(R.styleable.top_bar_leftView, 0);
        int middleId = typedArray.getResourceId(R.styleable.top_bar_middleView, 0);
        int rightId = typedArray.getResourceId(R.styleable.top_bar_rightView, 0);
        if (leftId != 0) {
            // Passing the container as root attaches the inflated layout to it.
            LayoutInflater.from(getContext()).inflate(leftId, left);
        }
        if (middleId != 0) {
            LayoutInflater.from(getContext()).inflate(middleId, middle);
        }
        if (rightId != 0) {
            LayoutInflater.from(getContext()).inflate(rightId, right);
        }
        typedArray.recycle();
    }

    /**
     * Callers can use the returned containers to add or replace content at run time.
     */
    public FrameLayout getTopBarLeft() {
        return left;
    }

    public FrameLayout getTopBarMiddle() {
        return middle;
    }

    public FrameLayout getTopBarRight() {
        return right;
    }

}
