/*
 * Wraps a WebView with a progress bar and routes every link it opens through loadUrl. The
 * WebViewClient intercepts navigation: a registered OnLoadUrlListener receives the URL in place of
 * loading it, and load errors swap in a bundled error page. The WebChromeClient drives the
 * progress bar and forwards page titles to OnTitleChangedListener. loadUrl hands tel, sms and
 * mailto links to other apps through intents and loads every other URL in the WebView.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.FileUtils;

/**
 * 带进度条的WebView
 */
public class ProgressWebView extends FrameLayout {
    private OnTitleChangedListener onTitleChangedListener;
    private OnLoadUrlListener onLoadUrlListener;

    private ProgressBar progressBar;
    private WebView webView;

    public ProgressWebView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this view as root attaches the layout, so the two lookups below must come
        // after it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_web, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_web_progress_bar);
        webView = (WebView) findViewById(R.id.progress_web_web);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Goes through loadUrl, where the file URL matches none of the intent prefixes and
                // ends up in webView.loadUrl.
                loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView never follows a link by itself;
                // when a listener is set, only the listener decides whether the URL loads.
                if(onLoadUrlListener != null) {
                    onLoadUrlListener.onLoadUrl(url);
                }else {
                    loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows the bar again if it is hidden and
                // sets its progress; for example, 40 makes it visible at 40 when a new page starts
                // after a finished one.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles are dropped when no listener is set.
                if (onTitleChangedListener != null) {
                    onTitleChangedListener.onTitleChanged(title);
                }
            }
        });

        WebSettings webSettings = webView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 不使用缓存
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //支持打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //开启Application Caches功能
        webSettings.setAppCacheEnabled(true);
        //设置缓存位置
        webSettings.setAppCachePath(FileUtils.getCacheRoot().getPath());
        //开启DOM storage功能
        webSettings.setDomStorageEnabled(true);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnTitleChangedListener(OnTitleChangedListener onTitleChangedListener) {
        this.onTitleChangedListener = onTitleChangedListener;
    }

    public void setOnLoadUrlListener(OnLoadUrlListener onLoadUrlListener) {
        this.onLoadUrlListener = onLoadUrlListener;
    }

    // 加载超文本链接，电话、短信、邮件链接交给系统处理
    public void loadUrl(String hf){
        Log.d("webview_dev","loadurl"+hf);
        try {
            // Both sides of each prefix check are lower-cased, so "TEL:" or "smsTo:" also match.
            // hf must not be null, because toLowerCase would throw and only
            // ActivityNotFoundException is caught.
            if(hf.toLowerCase().startsWith("tel:".toLowerCase())){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(hf));
                getContext().startActivity(intent);
            }else if(hf.toLowerCase().startsWith("sms:".toLowerCase())||hf.toLowerCase().startsWith("smsTo:".toLowerCase())){
                Intent mIntent = new Intent( Intent.ACTION_SENDTO,Uri.parse(hf) );
                getContext().startActivity(mIntent);
            }else if(hf.toLowerCase().startsWith("mailTo:".toLowerCase())){
                Intent data=new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse(hf));
                getContext().startActivity(data);
            }else
                webView.loadUrl(hf);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the link is only logged and nothing is shown.
            Log.d("webview_dev","no activity for "+hf);
        }
    }
    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }

    public interface OnLoadUrlListener{
        void onLoadUrl(String url);
    }




}
