/*
 * Shows a payment web page in an AgentWeb view and hands Alipay H5 payment links to the Alipay
 * SDK. onCreate loads the signed WebPay URL into mLinearLayout. On each intercepted load, the
 * WebViewClient turns the same signed URL into order info, pays on a worker thread and loads the
 * returned URL back into the page. onDestroy passes the lifecycle on to AgentWeb.
 */
package com.torronix.aomacommunity.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.just.agentweb.AgentWeb;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.WebPay;

public class AliPayActivity extends BaseActivity {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button backBtn;
    private LinearLayout mLinearLayout;
    private AgentWeb mAgentWeb;
    /**
     * Set in onCreate before the page loads; the WebViewClient reuses it later to rebuild the
     * signed URL.
     */
    private SignModel signModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = findViewById(R.id.alipay_top_bar);
        View topBarMiddle = topBarView.getTopBarMiddle();
        textMiddle = topBarMiddle.findViewById(R.id.top_bar_text_title);
        backBtn = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        textMiddle.setText(R.string.pay_top_bar_title);
        mLinearLayout = findViewById(R.id.alipay_linearlayout);
        signModel = new SignModel();
        // The two clients are field initializers, so they already exist when this chain runs; the
        // -1 sizes are MATCH_PARENT, so the web view fills the container.
        mAgentWeb = AgentWeb.with(this)//  传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings。
                .go(signModel.webViewUrl(WebPay.URL));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets AgentWeb tear down its WebView together with the activity.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_alipay;
    }

    private WebViewClient mWebViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final PayTask task = new PayTask(AliPayActivity.this);
            // The order info comes from the signed WebPay URL rebuilt from signModel, not from
            // request's URL; an empty result means no payment is started.
            final String orderInfo = task.fetchOrderInfoFromH5PayUrl(signModel.webViewUrl(WebPay.URL));
            if (!TextUtils.isEmpty(orderInfo)) {
                // h5Pay runs on a new thread to keep it off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final H5PayResultModel result = task.h5Pay(orderInfo, true);
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                            // WebView must be driven from the UI thread, so the return URL is
                            // loaded through runOnUiThread; an empty return URL leaves the page
                            // unchanged.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAgentWeb.getUrlLoader().loadUrl(result.getReturnUrl());
                                }
                            });
                        }
                    }
                }).start();
            }
            // Returning the default result lets the WebView carry on with the requested load
            // whether or not a payment was started.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
}
