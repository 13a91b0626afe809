package com.mm.Common;

import android.util.AttributeSet;

/**
 * Helpers for the play window's XML attributes.
 */
public class CommonUtils {

    /** The raw text of the attribute with this bare name, in any namespace; null if absent. */
    public static String getAttrValue(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }
}
