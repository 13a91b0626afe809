/*
 * Shows the ring-switch web page in a ProgressWebView under a top bar with a back button. onCreate
 * also passes the launch intent to the push SDK's PopupNotifyClick, which reports an opened system
 * notification to the listener; here the listener only logs it. The back button and the hardware
 * back key both step back through the web view's history first, and close the screen only when no
 * history is left.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.WebRingSwitch;
import com.torronix.aomacommunity.framework.utility.LogUtils;

import java.util.Map;

/**
 * 铃声切换
 */
public class RingSwitchActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //标题栏
        topBarView = (TopBarView) findViewById(R.id.ring_switch_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        progressWebView = (ProgressWebView) findViewById(R.id.ring_switch_progress_web);

        btnBack.setOnClickListener(RingSwitchActivity.this);

        textMiddle.setText(R.string.ring_switch_top_bar_title);


        // The listener only logs. String.valueOf turns a null extraMap into the text "null"
        // instead of failing.
        PopupNotifyClick popupNotifyClick = new PopupNotifyClick(new PopupNotifyClickListener() {
            @Override
            public void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
                String tips =  String.valueOf(extraMap);
                LogUtils.info(RingActivity.class,"Receive notification, " + "title: " + title + " extraMap: " + tips);
            }
        });
        popupNotifyClick.onCreate(this, getIntent());


        SignModel sign = new SignModel();
        //      web加载本网页地址
        progressWebView.loadUrl(sign.webViewUrl(WebRingSwitch.URL));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_ring_switch;
    }

    @Override
    public void onClick(View v) {

        // This follows the same rule as the back key in onKeyDown: go back a page if possible,
        // otherwise close.
        if(v==btnBack) {
            if(progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
            }
            else {
                RingSwitchActivity.this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history left, the key is consumed by returning true. Otherwise finish() is called
        // and the event still goes on to the superclass handler.
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            if(progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                return true;
            }
            else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
