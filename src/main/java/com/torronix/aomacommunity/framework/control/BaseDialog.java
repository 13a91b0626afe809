/*
 * Common base for the app's dialogs: each subclass is built with the base_dialog style, and
 * setBackground swaps the window background drawable.
 */
package com.torronix.aomacommunity.framework.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torronix.aomacommunity.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    public void setBackground(Drawable d) {
        getWindow().setBackgroundDrawable(d);
    }
}
