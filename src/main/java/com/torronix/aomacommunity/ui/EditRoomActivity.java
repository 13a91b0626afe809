/*
 * Shows the room-editing web page in a ProgressWebView under a top bar, loading a URL built by
 * SignModel.webViewUrl. The right-hand top-bar text opens BuildingListActivity for a result, and a
 * successful return reloads the page from a newly built URL. Both the top-bar back button and the
 * hardware back key step back through web history before closing the screen.
 */
package com.torronix.aomacommunity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.WebEditRoom;

public class EditRoomActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private TextView textRight;
    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.edit_room_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        progressWebView = (ProgressWebView) findViewById(R.id.edit_room_progress_web);
        textMiddle.setText(R.string.edit_room_top_bar_title);
        btnBack.setOnClickListener(this);
        // The right text adds a room: it opens the building list (setOnClickListener makes it
        // clickable again).
        textRight.setText(R.string.edit_room_top_bar_add);
        textRight.setClickable(false);
        textRight.setOnClickListener(this);
        SignModel signModel = new SignModel();
        progressWebView.loadUrl(signModel.webViewUrl(WebEditRoom.URL));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_room;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
            } else {
                finish();
            }
        } else if (v == textRight) {
            // Request code 520 has to match the literal checked in onActivityResult; changing one
            // without the other stops the reload.
            startActivityForResult(new Intent(this, BuildingListActivity.class), 520);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request 520 reloads the page; a cancelled return leaves the
        // current page and its history in place. A new SignModel is created so the URL is built
        // again instead of reused.
        if (resultCode == Activity.RESULT_OK && requestCode == 520) {
            SignModel signModel = new SignModel();
            progressWebView.loadUrl(signModel.webViewUrl(WebEditRoom.URL));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If there is web history, the page goes back and the key is consumed. Otherwise the
        // activity finishes and the key still passes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
