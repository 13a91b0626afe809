/*
 * Resizes itself to a fixed width-to-height ratio taken from the widthWeight and heightWeight
 * attributes or from setWeight. After the first layout pass, when the measured size is known, a
 * one-shot global layout listener calls adjustSize. adjustSize turns the MATCH_PARENT side into
 * pixels and derives the other side from the ratio.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.LogUtils;

public class ProportionLayout extends FrameLayout {

    private int widthWeight;
    private int heightWeight;

    public ProportionLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.proportion_layout);
        // A default of 0 turns resizing off, because adjustSize acts only when both weights are
        // positive.
        widthWeight = typedArray.getInteger(R.styleable.proportion_layout_widthWeight, 0);
        heightWeight = typedArray.getInteger(R.styleable.proportion_layout_heightWeight, 0);
        typedArray.recycle();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustSize();
                // 调整完要清理掉，只调整一次
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setWeight(int widthWeight, int heightWeight) {
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        // Resizes at once from the current size; before the first layout, getWidth() and
        // getHeight() return 0.
        adjustSize();
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private void adjustSize() {
        if (widthWeight > 0 && heightWeight > 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Example: a MATCH_PARENT width measured at 1080 with weights 16 and 9 gives a height
            // of 1080*9/16 = 607 after integer division. Once a branch has run, that side holds
            // pixels, so later calls find no MATCH_PARENT and only reapply the params.
            if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = getWidth();
                layoutParams.height = getWidth() * heightWeight / widthWeight;
            } else if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.height = getHeight();
                layoutParams.width = getHeight() * widthWeight / heightWeight;
            }

            int width = layoutParams.width;
            int height = layoutParams.height;
            LogUtils.info(ProportionLayout.class, "width:" + width + " height:" + height);
            setLayoutParams(layoutParams);
        }
    }
}
