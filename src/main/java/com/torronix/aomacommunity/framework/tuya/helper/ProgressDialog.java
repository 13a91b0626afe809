package com.torronix.aomacommunity.framework.tuya.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

/**
 * A spinner with a message, kept up while a device is being paired. Touching outside does not
 * close it; the back key does.
 */
public class ProgressDialog extends Dialog {
    private String message;

    public ProgressDialog(Context context, String message) {
        super(context, R.style.wifi_dialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tuya_progress);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_progress_message)).setText(message);
    }
}
