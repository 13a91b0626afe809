/*
 * Shows the WebEditCarLock page in a ProgressWebView and registers a JavaScript bridge so the page
 * itself can close this screen. As in the other web screens, the back button and back key walk the
 * WebView history first and then finish. Page script ends the flow by calling carUnLockSucc on the
 * object registered under the name android.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.WebEditCarLock;

/**
 * 智能锁界面
 */
public class EditCarLockActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private ProgressWebView progressWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.edit_car_lock_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView = (ProgressWebView) findViewById(R.id.edit_car_lock_progress_web);

        textMiddle.setText(R.string.edit_car_lock_top_bar_title);
        btnBack.setOnClickListener(this);
        // Registered before loadUrl so the bridge is already present on the first page loaded.
        // Script reaches it as window.android.
        progressWebView.getWebView().addJavascriptInterface(new JavascriptObject(),"android");
        // 请求URl
        final SignModel signModel = new SignModel();
        String url = signModel.webViewUrl(WebEditCarLock.URL);
        progressWebView.loadUrl(url);

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_car_lock;
    }
    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            if (progressWebView.getWebView().canGoBack()){
                progressWebView.getWebView().goBack();
            }
            else
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键操作并且能回退页面
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                progressWebView.getWebView().canGoBack()) {
            // 返回上一页面
            progressWebView.getWebView().goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭当前页面
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class JavascriptObject{

        /**
         * Holds the same text as the name passed to addJavascriptInterface, but that call uses its
         * own literal rather than this constant, so changing one does not change the other.
         */
        public static final String JAVASCRIPT_NAME = "android";

        @JavascriptInterface
        public void carUnLockSucc(){
            finish();
        }
    }
}
