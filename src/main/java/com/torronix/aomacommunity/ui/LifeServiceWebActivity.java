/*
 * Shows a web page inside a progress-tracking web view, with a top-bar title chosen by the integer
 * "type" extra from the launching intent. initView finds the views, sets the title and loads one
 * fixed address after passing it and the type through SignModel.webViewUrl2. The back button
 * closes the screen.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;

public class LifeServiceWebActivity extends BaseActivity implements View.OnClickListener {

    private ProgressWebView progressWebView;
    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_life_service_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_service_web);
        initView();

    }

    private void initView() {
        topBarView = (TopBarView) findViewById(R.id.life_service_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView = (ProgressWebView) findViewById(R.id.life_service_progress_web);

        btnBack.setOnClickListener(this);

        // A missing extra gives 0. Only 2, 3, 4, 13 and 14 set a title; any other value leaves the
        // title text as the layout defines it.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 2:
                //心语驿站
                textMiddle.setText(R.string.heart_talk_top_bar_title);
                break;
            case 3:
                //邻里说
                textMiddle.setText(R.string.layer_talk_top_bar_title);
                break;
            case 4:
                //生意经
                textMiddle.setText(R.string.shop_people_top_bar_title);
                break;
            case 13:
                //智能健康
                textMiddle.setText(R.string.smart_health_top_bar_title);
                break;
            case 14:
                //商家列表
                textMiddle.setText(R.string.shop_list_top_bar_title);
                break;
        }

        // The host comes from the system property aoma.host and falls back to a fixed name when
        // the property is unset.
        final String url = "http://" + System.getProperty("aoma.host", "www.appserver.example")
                + "/AppWebView/PropertyNewsListByLink";
        SignModel signModel = new SignModel();
        // The same type that picked the title is passed along, so the loaded page follows the
        // chosen section.
        progressWebView.loadUrl(signModel.webViewUrl2(url, type));
    }


    @Override
    public void onClick(View v) {
        // Back is the only control this screen listens to.
        if (v == btnBack) {
            finish();
        }
    }
}
