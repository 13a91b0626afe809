/*
 * Shows a help page from WebHelp.URL in a ProgressWebView, with a close button in the top bar. The
 * back key steps through web history before the activity finishes. The page's own title is never
 * shown: whenever the web view reports a title change, the header is set to a fixed string.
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
import com.torronix.aomacommunity.framework.model.WebHelp;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnClose;
    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.help_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnClose = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_close);
        progressWebView = (ProgressWebView) findViewById(R.id.help_progress_web);
        btnClose.setOnClickListener(this);
        progressWebView.setOnTitleChangedListener(new ProgressWebView.OnTitleChangedListener() {
            @Override
            public void onTitleChanged(String title) {
                // The incoming title is ignored, so the header stays the same for every page the
                // user visits.
                textMiddle.setText("帮助");
            }
        });
        getOther();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_help;
    }

    private void getOther() {
        SignModel signModel = new SignModel();
        progressWebView.loadUrl(WebHelp.URL);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If there is web history, the page goes back and the key is consumed. Otherwise finish()
        // is called and the key still reaches super.onKeyDown.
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
