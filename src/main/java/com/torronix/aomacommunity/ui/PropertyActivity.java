/*
 * Shows the property company web page in a ProgressWebView under a titled top bar, loading the
 * address that SignModel.webViewUrl builds from WebPropertyCompany.URL when the activity is
 * created. The top-bar back button and the hardware back key follow one rule: go back through the
 * web view's history while it has any, and finish the activity only once the first page is
 * reached.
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
import com.torronix.aomacommunity.framework.model.WebPropertyCompany;

public class PropertyActivity extends BaseActivity implements View.OnClickListener {

    private TextView textMiddle;
    private Button btnBack;

    private TopBarView topBarView;
    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.property_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView = (ProgressWebView) findViewById(R.id.property_progress_web);

        textMiddle.setText(R.string.property_top_bar_title);
        btnBack.setOnClickListener(this);

        SignModel signModel = new SignModel();
        progressWebView.loadUrl(signModel.webViewUrl(WebPropertyCompany.URL));
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // Because back walks web history first, several taps may be needed before the activity
            // closes.
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                // true marks the key as handled, keeping the activity open while only the page
                // goes back.
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentLayoutId() {
        // Layout that must contain the property_top_bar and property_progress_web ids looked up in
        // onCreate.
        return R.layout.activity_property;
    }

}
