/*
 * Hosts the WebEditCar page in a ProgressWebView under a titled top bar. onCreate loads the URL
 * that SignModel.webViewUrl builds from WebEditCar.URL. The top-bar back button and the hardware
 * back key both step back through the WebView's history before closing the screen.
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
import com.torronix.aomacommunity.framework.model.WebEditCar;

/**
 * 添加车辆界面
 */
public class EditCarActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private ProgressWebView progressWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up straight after super.onCreate with no setContentView call in this
        // class, so this relies on the layout from getContentLayoutId being in place by then.
        topBarView = (TopBarView) findViewById(R.id.edit_car_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView = (ProgressWebView) findViewById(R.id.edit_car_progress_web);

        btnBack.setOnClickListener(this);
        textMiddle.setText(R.string.edit_car_top_bar_title);
        // 请求URl
        final SignModel signModel = new SignModel();
        String url = signModel.webViewUrl(WebEditCar.URL);
        progressWebView.loadUrl(url);

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_car;
    }
    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // Follows the same rule as onKeyDown: each tap goes back one page, and only on the
            // first page does it close the activity.
            if (progressWebView.getWebView().canGoBack()){
                progressWebView.getWebView().goBack();  // goBack()表示返回WebView的上一页面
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

}
