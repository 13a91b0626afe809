/*
 * Shows the WebEditCommunity page in a ProgressWebView, with a top-bar subtitle that opens
 * AddCommunityActivity. When that activity returns RESULT_OK under request code 519, the same page
 * is loaded again so it reflects the change. Leaving through the back button or back key goes
 * through back(), which sets RESULT_OK before finishing, so the screen that started this one can
 * refresh as well.
 */
package com.torronix.aomacommunity.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.torronix.aomacommunity.framework.model.WebEditCommunity;

/**
 * 添加住宅小区页面
 */
public class EditCommunityActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private TextView textRight;

    private ProgressWebView progressWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.edit_community_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);

        progressWebView = (ProgressWebView) findViewById(R.id.edit_community_progress_web);

        textMiddle.setText(R.string.edit_community_top_bar_title);
        btnBack.setOnClickListener(this);

        // 右上角按钮：添加小区
        textRight.setText(R.string.edit_community_top_bar_add);
        textRight.setClickable(false);
        // Routes subtitle taps to onClick, which starts AddCommunityActivity for a result.
        textRight.setOnClickListener(this);

        // 请求URl
        final SignModel signModel = new SignModel();
        String url = signModel.webViewUrl(WebEditCommunity.URL);
        progressWebView.loadUrl(url);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_community;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            if (progressWebView.getWebView().canGoBack()){
                progressWebView.getWebView().goBack();
            }
            else
                back();
        } else if (v == textRight) {
            // 519 is the request code that onActivityResult checks, so both places must change
            // together.
            startActivityForResult(new Intent(this, AddCommunityActivity.class), 519);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or unrelated result leaves the current page as it is.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 519){
            // The URL is rebuilt with a new SignModel exactly as in onCreate and then reloaded.
            final SignModel signModel = new SignModel();
            String url = signModel.webViewUrl(WebEditCommunity.URL);
            progressWebView.loadUrl(url);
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
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by both exit paths so the result is set before finish(). A bare finish() would hand the
     * caller the default RESULT_CANCELED.
     */
    private void back(){
        setResult(Activity.RESULT_OK);
        finish();
    }

}
