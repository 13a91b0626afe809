/*
 * Shows the signed car-lock web page inside a ProgressWebView, with a top-bar action that opens
 * EditCarLockActivity. The back button and the back key step back through web history before
 * finishing. The page can call locationHome on the "android" JavaScript object. That call posts
 * message 266 to a handler built in onCreate, and the handler moves the web view back.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torronix.aomacommunity.framework.model.WebCarLock;

public class CarLockActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private TextView textRight;
    private Button btnBack;
    private ProgressWebView progressWebView;
    private Handler handler;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_car_lock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.car_lock_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        progressWebView = (ProgressWebView) findViewById(R.id.car_lock_progress_web);

        textMiddle.setText(R.string.car_lock_top_bar_title);
        btnBack.setOnClickListener(this);
        textRight.setText(R.string.car_lock_top_bar_edit);
        textRight.setClickable(true);
        textRight.setOnClickListener(this);

        // Created in onCreate, so it runs on the main thread; JavaScript bridge calls arrive on
        // another thread and must reach the WebView through it.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // sent from the page via locationHome()
                if (msg.what == 266) {
                    progressWebView.getWebView().goBack();
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });

        // Registered before loadUrl so the object is available to the page's scripts.
        progressWebView.getWebView().addJavascriptInterface(new JavascriptObject(), JavascriptObject.JAVASCRIPT_NAME);
        SignModel signModel = new SignModel();
        progressWebView.loadUrl(signModel.webViewUrl(WebCarLock.URL));
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                return;
            }
            finish();
        } else if (view == textRight) {
            startActivity(new Intent(this, EditCarLockActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                return true;
            }
            // With no history left the activity finishes, and the key event still goes to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class JavascriptObject {
        /**
         * The page reaches this object as window.android.
         */
        public static final String JAVASCRIPT_NAME = "android";

        public JavascriptObject() {
        }

        @JavascriptInterface
        public void locationHome() {
            // Posts to the handler because WebView methods cannot be called from the bridge
            // thread.
            handler.obtainMessage(266).sendToTarget();
        }

    }
}
