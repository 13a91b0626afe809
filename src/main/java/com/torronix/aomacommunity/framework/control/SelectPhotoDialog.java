/*
 * Bottom dialog offering two photo actions and a cancel row; each action row notifies the optional
 * listener through xc or pz and then dismisses.
 */
package com.torronix.aomacommunity.framework.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torronix.aomacommunity.R;

public class SelectPhotoDialog extends Dialog {

    OnSelectPhotoLisenter lisenter;

    public interface OnSelectPhotoLisenter {
        public void xc();

        public void pz();
    }

    public SelectPhotoDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes straight after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selectphoto_pc);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the window to the bottom edge at full screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        findViewById(R.id.tv_cancel).setOnClickListener(new mClickListener());
        findViewById(R.id.tv_xc).setOnClickListener(new mClickListener());
        findViewById(R.id.tv_pz).setOnClickListener(new mClickListener());
    }

    /**
     * One class handles all three rows by switching on the clicked view's id.
     */
    private class mClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int tem_id = v.getId();
            switch (tem_id) {
                case R.id.tv_xc:
                    // With no listener set, the row only dismisses the dialog.
                    if (lisenter != null)
                        lisenter.xc();
                    dismiss();
                    break;
                case R.id.tv_pz:
                    if (lisenter != null)
                        lisenter.pz();
                    dismiss();
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;


            }

        }
    }

    /**
     * Can be called before or after show, because the listener is read only when a row is clicked.
     */
    public void setOnSelectPhotoLisenter(OnSelectPhotoLisenter onSelectPhotoLisenter) {
        lisenter = onSelectPhotoLisenter;
    }


}
