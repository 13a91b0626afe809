/*
 * Shows the user's repairs as a web page, loaded with the cached user phone as the user_phone
 * query parameter. The top bar's right text opens RepairActivity under request 517, and a
 * RESULT_OK return reloads the page so a new report appears. The back button and the hardware back
 * key both step back through web history before finishing the screen.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.WebPropertyRepairList;

public class RepairListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 顶部栏视图
     */
    private TopBarView topBarView;
    /**
     * 头部文本
     */
    private TextView textMiddle;
    /**
     * 返回按钮
     */
    private Button btnBack;
    /**
     * 提交按钮
     */
    private TextView textRight;

    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.repair_list_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);

        progressWebView = (ProgressWebView) findViewById(R.id.repair_list_progress_web);

        textMiddle.setText(R.string.repair_list_top_bar_title);
        btnBack.setOnClickListener(this);

        textRight.setText(R.string.repair_list_top_bar_repair);
        textRight.setClickable(true);
        textRight.setOnClickListener(this);

        // The cached phone is appended as the only query parameter.
        progressWebView.loadUrl(WebPropertyRepairList.URL + "?user_phone=" + Caches.getUserQuery().getUserPhone());
    }

    @Override
    public void onClick(View v)
    {
        if (v == btnBack)
        {
            // Steps back through pages visited inside the web view first, and finishes only when
            // there is no history left.
            if (progressWebView.getWebView().canGoBack())
            {
                progressWebView.getWebView().goBack();
            } else
            {
                finish();
            }
        } else if (v == textRight)
        {
            Intent intent = new Intent(this, RepairActivity.class);
            // 517 is matched in onActivityResult to decide when to reload.
            startActivityForResult(intent, 517);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful report reloads the list; a cancelled report leaves the page as it was.
        if (resultCode == RESULT_OK && requestCode == 517)
        {
            progressWebView.loadUrl(WebPropertyRepairList.URL + "?user_phone=" + Caches.getUserQuery().getUserPhone());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When web history exists, the key is consumed by returning true. Otherwise the screen is
        // finished and the key still passes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (progressWebView.getWebView().canGoBack())
            {
                progressWebView.getWebView().goBack();
                return true;
            } else
            {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_repair_list;
    }
}
