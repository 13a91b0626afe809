package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A normal and a focus background colour. Each attribute value is a colour literal ("#RRGGBB" or
 * "#AARRGGBB") or a colour resource named with its type ("color/name"); black until set.
 */
public class ControlColor {
    int mNormalColor = Color.BLACK;
    int mFocusColor = Color.BLACK;

    public void setColor(Context context, String normalAttrValue, String focusAttrValue, int defaultColor) {
        mNormalColor = toColor(context, normalAttrValue, defaultColor);
        mFocusColor = toColor(context, focusAttrValue, mNormalColor);
    }

    private static int toColor(Context context, String value, int defaultColor) {
        if (value == null) {
            return defaultColor;
        }
        if (isColorValue(value)) {
            return getColorValue(value);
        }
        int id = context.getResources().getIdentifier(value, null, context.getPackageName());
        return id == 0 ? defaultColor : context.getResources().getColor(id);
    }

    public void setNormalBackground(View v) {
        v.setBackgroundColor(mNormalColor);
    }

    public void setFocusBackground(View v) {
        v.setBackgroundColor(mFocusColor);
    }

    public static boolean isColorValue(String value) {
        try {
            getColorValue(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static int getColorValue(String value) {
        return Color.parseColor(value.trim());
    }
}
