/*
 * Shows the car-log web page, loaded from a URL signed by SignModel, in a ProgressWebView under a
 * titled top bar. The back button and the back key first step back through the page's history and
 * finish the activity only when there is none. Unlike the car-lock screen, this screen has no
 * JavaScript bridge and no edit action.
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
import com.torronix.aomacommunity.framework.model.WebCarLog;

public class CarLogActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private ProgressWebView progressWebView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_car_log;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.car_log_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView = (ProgressWebView) findViewById(R.id.car_log_progress_web);

        btnBack.setOnClickListener(this);
        textMiddle.setText(R.string.car_log_top_bar_title);

        SignModel signModel = new SignModel();
        progressWebView.loadUrl(signModel.webViewUrl(WebCarLog.URL));
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            // Back walks the web history first, so the activity closes only once the first page is
            // showing.
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                return;
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                // Returning true consumes the key so the system does not also close the activity.
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
