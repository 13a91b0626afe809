/*
 * Two-button confirmation dialog with an optional title and a message. Both buttons only dismiss
 * it until a listener is set for them. Setting a listener replaces that button's handler with one
 * that dismisses first and then calls the listener.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private TextView textTitle;
    private View viewLine;
    private TextView textInfo;
    private Button btnConfirm, btnCancel;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_confirm_dialog);
        textTitle = findViewById(R.id.confirm_dialog_text_title);
        viewLine = findViewById(R.id.confirm_dialog_view_line);
        textInfo = findViewById(R.id.confirm_dialog_text_info);
        btnConfirm = findViewById(R.id.confirm_dialog_btn_confirm);
        btnCancel = findViewById(R.id.confirm_dialog_btn_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Sets the title and makes it and its divider line visible; without this call both keep the
     * visibility the layout gives them.
     */
    public void setTextTitle(int resId) {
        textTitle.setText(resId);
        textTitle.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
    }

    public void setTextInfo(int contentResId) {
        textInfo.setText(contentResId);
    }

    public void setTextInfo(String content) {
        textInfo.setText(content);
    }

    /**
     * Replaces this class's own handler on the confirm button, so the dialog closes before the
     * listener runs; the listener is called without a null check, so it must not be null.
     */
    public void setOnConfirmClickListener(final View.OnClickListener listener) {
        View.OnClickListener conformListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        };
        btnConfirm.setOnClickListener(conformListener);
    }

    /**
     * Same wrapping for the cancel button, with the same non-null requirement.
     */
    public void setOnCancelClickListener(final View.OnClickListener listener) {
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClick(view);
            }
        };
        btnCancel.setOnClickListener(cancelListener);
    }

    @Override
    public void onClick(View view) {
        if (view == btnConfirm) {
            dismiss();
        } else if (view == btnCancel) {
            dismiss();
        }
    }
}
