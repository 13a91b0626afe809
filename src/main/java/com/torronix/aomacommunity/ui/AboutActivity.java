/*
 * Shows an about page in a web view under a top bar. On creation it wires the close button and the
 * title listener, then loads the address that SignModel.webViewUrl builds from WebAbout.URL. Title
 * changes reported by the page are copied into the top bar's middle text, and the back key walks
 * web history before closing the screen.
 */
package com.torronix.aomacommunity.ui;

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
import com.torronix.aomacommunity.framework.model.WebAbout;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnClose;
    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.about_top_bar);
        // The title and close views are found inside the top bar's own middle and left sections,
        // not in the activity layout directly.
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnClose = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_close);
        progressWebView = (ProgressWebView) findViewById(R.id.about_progress_web);

        btnClose.setOnClickListener(this);

        // Keeps the top bar heading matched to whatever title the loaded page reports.
        progressWebView.setOnTitleChangedListener(new ProgressWebView.OnTitleChangedListener() {
            @Override
            public void onTitleChanged(String s) {
                textMiddle.setText(s);
            }
        });

        getOther();
    }

    private void getOther() {
        SignModel signModel = new SignModel();
        progressWebView.loadUrl(signModel.webViewUrl(WebAbout.URL));
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            finish();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history first and consumes the key. With no history
        // left, it finishes the activity and still passes the key on to super.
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
