/*
 * Opens the shop web page in a ProgressWebView, with a close button in the top bar. The close
 * button always finishes the screen. The hardware back key first steps back through the web view's
 * history and closes the screen only when none is left.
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
import com.torronix.aomacommunity.framework.model.WebShop;

/**
 * 商城界面
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnClose;

    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //标题栏
        topBarView = (TopBarView)findViewById(R.id.shop_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnClose = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_close);

        btnClose.setOnClickListener(ShopActivity.this);

        progressWebView = (ProgressWebView)findViewById(R.id.shop_progress_web);
        // SignModel.webViewUrl, applied to WebShop.URL, gives the page address.
        progressWebView.loadUrl(new SignModel().webViewUrl(WebShop.URL));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void onClick(View v) {

        // Unlike the back key, the close button ignores the web history.
        if(v==btnClose) {
            ShopActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history left, goBack runs and returning true consumes the key. Otherwise finish()
        // runs and the event still reaches the superclass handler.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            if(progressWebView!=null && progressWebView.getWebView().canGoBack()) {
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
