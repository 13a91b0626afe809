/*
 * Two-button confirmation dialog. The constructor's text is shown in tv_name, and tapping
 * tv_cancel or tv_ok reports false or true to the OnClickChoose listener before the dialog closes.
 */
package com.torronix.aomacommunity.framework.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

/**
 * 两个按钮的dialog
 */
public class TwoCommonDialog extends Dialog implements View.OnClickListener {


    private OnClickChoose onClickChoose;

    /**
     * isChoose is true for tv_ok and false for tv_cancel.
     */
    public interface OnClickChoose {
        void onClick(boolean isChoose);
    }

    /**
     * The text is only stored here and put into the view in onCreate, which runs when the dialog
     * is first shown.
     */
    public TwoCommonDialog(Context context, String string) {
        super(context, R.style.wifi_dialog);
        this.context = context;
        this.title = string;
    }

    TextView tv_name, tv_info;
    TextView tv_cancel, tv_ok;
    Context context;
    String title, info;
    OnClickLisenter onClickLisenter;

    public void setOnClickChoose(OnClickChoose onClickChoose) {
        this.onClickChoose = onClickChoose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_common);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // A null title leaves the view empty.
        tv_name.setText(title);
    }

    public void setOnClickLisenter(OnClickLisenter onClickLisenter) {
        this.onClickLisenter = onClickLisenter;
    }

    @Override
    public void onClick(View v) {
        // Each branch reports the choice before dismiss; with no listener set, the dialog still
        // closes.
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

    public interface OnClickLisenter {
        public void onClick(boolean isChanger, String changeInfo);
    }
}
