/*
 * Full-screen picture viewer that shows a loading dialog while the network image loads and closes
 * when the picture is tapped.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.View;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetImageView;
import com.torronix.aomacommunity.framework.control.PictureView;

import java.io.File;

public class PictureActivity extends BaseActivity implements View.OnClickListener {

    private PictureView pictureView;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureView = (PictureView) findViewById(R.id.picture_picture);
        dialog = new LoadingDialog(this);
        // The dialog appears when the image load starts and is dismissed on both success and
        // failure, so it closes whatever the outcome. Progress updates are ignored.
        pictureView.getNetImageView().setCallBack(new NetImageView.Callback_NetImageView() {
            @Override
            public void onStart() {
                dialog.setText(R.string.loading_dialog_text_response);
                dialog.show();
            }

            @Override
            public void onLoading(long progress, long total) {

            }

            @Override
            public void onSuccess(File file) {
                dialog.dismiss();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
            }
        });
        pictureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap anywhere on the picture finishes the activity, so the picture itself acts as the
        // close control.
        if (view == pictureView) {
            finish();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_picture;
    }
}
