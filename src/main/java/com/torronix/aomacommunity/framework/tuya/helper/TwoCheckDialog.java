/*
 * Dialog with two text options taken from the constructor. Tapping the first reports true and the
 * second false to the OnClickChoose set by setOnClickChoose, then the dialog closes. The labels
 * are applied in onCreate, after the layout is inflated.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class TwoCheckDialog extends Dialog implements View.OnClickListener {
    private OnClickChoose onClickChoose;
    OnClickLisenter onClickLisenter;
    TextView tv_check1;
    TextView tv_check2;
    String check1;
    String check2;

    /**
     * The labels are only stored here. onCreate puts them on the views.
     */
    public TwoCheckDialog(Context context, String check1, String check2) {
        super(context, R.style.wifi_dialog);
        this.check1 = check1;
        this.check2 = check2;
    }

    public void setOnClickChoose(OnClickChoose onClickChoose) {
        this.onClickChoose = onClickChoose;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_check);
        tv_check1 = findViewById(R.id.tv_check1);
        tv_check2 = findViewById(R.id.tv_check2);

        tv_check1.setOnClickListener(this);
        tv_check2.setOnClickListener(this);
        tv_check1.setText(check1);
        tv_check2.setText(check2);
    }

    public void setOnClickLisenter(OnClickLisenter onClickLisenter) {
        this.onClickLisenter = onClickLisenter;
    }

    @Override
    public void onClick(View view) {
        // Each option notifies the chooser, if one is set, then dismisses. Without a chooser, a
        // tap only closes the dialog.
        switch (view.getId()) {
            case R.id.tv_check1:
                if (onClickChoose != null) {
                    onClickChoose.onClick(true);
                }
                dismiss();
                break;

            case R.id.tv_check2:
                if (onClickChoose != null) {
                    onClickChoose.onClick(false);
                }
                dismiss();

                break;
            default:
                break;
        }
    }

    public interface OnClickChoose {
        /**
         * isChecked is true for the first option and false for the second.
         */
        void onClick(boolean isChecked);
    }

    public interface OnClickLisenter {
        void onClick(boolean SURE, String mEditText);
    }
}
