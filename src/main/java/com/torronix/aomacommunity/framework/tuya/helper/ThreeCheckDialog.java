/*
 * Dialog with three text options taken from the constructor. Tapping one reports its number, 1 to
 * 3, to the OnClickChoose set by setOnClickChoose, then closes the dialog. The labels are applied
 * in onCreate, so they must be given before the dialog is first shown.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class ThreeCheckDialog extends Dialog implements View.OnClickListener {
    private com.torronix.aomacommunity.framework.tuya.helper.ThreeCheckDialog.OnClickChoose onClickChoose;
    OnClickLisenter onClickLisenter;
    TextView tv_check1;
    TextView tv_check2;
    TextView tv_check3;
    String check1;
    String check2, check3;


    /**
     * The labels are only stored here, because the views do not exist until onCreate runs.
     */
    public ThreeCheckDialog(Context context, String check1, String check2, String check3) {
        super(context, R.style.wifi_dialog);
        this.check1 = check1;
        this.check2 = check2;
        this.check3 = check3;
    }

    public void setOnClickChoose(OnClickChoose onClickChoose) {
        this.onClickChoose = onClickChoose;
    }

    /**
     * Listeners and labels are set after setContentView, because findViewById finds views only in
     * the inflated layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_three_check);
        tv_check1 = findViewById(R.id.tv_check1);
        tv_check2 = findViewById(R.id.tv_check2);
        tv_check3 = findViewById(R.id.tv_check3);

        tv_check1.setOnClickListener(this);
        tv_check2.setOnClickListener(this);
        tv_check3.setOnClickListener(this);
        tv_check1.setText(check1);
        tv_check2.setText(check2);
        tv_check3.setText(check3);
    }

    public void setOnClickLisenter(OnClickLisenter onClickLisenter) {
        this.onClickLisenter = onClickLisenter;
    }

    @Override
    public void onClick(View view) {
        // Each option notifies the chooser first, if one is set, then dismisses. With no chooser,
        // a tap just closes the dialog. Other view ids are ignored.
        switch (view.getId()) {
            case R.id.tv_check1:
                if (onClickChoose != null) {
                    onClickChoose.onClick(1);
                }
                dismiss();
                break;

            case R.id.tv_check2:
                if (onClickChoose != null) {
                    onClickChoose.onClick(2);
                }
                dismiss();

                break;

            case R.id.tv_check3:
                if (onClickChoose != null) {
                    onClickChoose.onClick(3);
                }
                dismiss();

                break;
            default:
                break;
        }
    }

    /**
     * Type is 1, 2 or 3 for the first, second or third option.
     */
    public interface OnClickChoose {
        void onClick(int Type);
    }

    public interface OnClickLisenter {
        void onClick(boolean SURE, String mEditText);
    }
}
