/*
 * Two-button confirmation dialog with a title and a message. Both texts are stored by the
 * constructor and applied in onCreate, when the layout is inflated and the views are bound. Cancel
 * and OK report false or true through OnClickChoose, if one is set, and then dismiss the dialog.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private OnClickChoose onClickChoose;
    OnClickLisenter onClickLisenter;
    TextView tv_name, tv_info, tv_cancel, tv_ok;
    String title, info;

    public CommomDialog(Context context, String title, String info) {
        super(context, R.style.wifi_dialog);
        this.title = title;
        this.info = info;
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown. If
     * it is unset, both buttons just dismiss.
     */
    public void setOnClickChoose(OnClickChoose onClickChoose) {
        this.onClickChoose = onClickChoose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        tv_name = findViewById(R.id.tv_name);
        tv_info = findViewById(R.id.tv_info);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // The texts come from the constructor, so they must be supplied before the dialog is first
        // shown.
        tv_name.setText(title);
        tv_info.setText(info);
    }

    public void setOnClickLisenter(OnClickLisenter onClickLisenter) {
        this.onClickLisenter = onClickLisenter;
    }

    /**
     * Callback that takes a flag and a text; this dialog's own click handling reports only through
     * OnClickChoose.
     */
    public interface OnClickLisenter {
        public void onClick(boolean flag, String info);
    }

    public interface OnClickChoose {
        public void onClick(boolean flag);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (onClickChoose != null) {
                    onClickChoose.onClick(false);
                }
                dismiss();
                break;
            case R.id.tv_ok:
                if (onClickChoose != null) {
                    onClickChoose.onClick(true);
                }
                dismiss();
                break;
        }
    }

}
