/*
 * Shows a web page in a ProgressWebView; its URL is built by SignModel.webViewUrl from
 * WebLifeService.URL. The top-bar back button and the hardware back key both step back through the
 * page history first, and close the screen only when there is no page left to go back to.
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
import com.torronix.aomacommunity.framework.model.WebLifeService;

public class LifeServiceActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.life_service_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView = (ProgressWebView) findViewById(R.id.life_service_progress_web);

        btnBack.setOnClickListener(this);

        textMiddle.setText(R.string.house_keeping_top_bar_title);
        SignModel sm = new SignModel();
        // The URL is built once when the screen is created, with a new SignModel.
        progressWebView.loadUrl(sm.webViewUrl(WebLifeService.URL));
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            if (progressWebView.getWebView().canGoBack())
                progressWebView.getWebView().goBack();
            else
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page can go back, returning true consumes the key so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                return true;
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_life_service;
    }
}
