/*
 * Shows a notice inside a ProgressWebView, choosing between a repair page and a property page from
 * the launching intent. onCreate reads the "notice_type" and "app_notice_id" extras, sets the
 * title and base URL, and loads the page with the id appended as a query parameter. The back
 * button steps through the web history before closing the screen.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.WebPropertyRepairList;

public class NoticeRepairActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;
    private ProgressWebView progressWebView;
    private String url;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_noticerepair;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = findViewById(R.id.noticerepair_list_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView=findViewById(R.id.noticerepair_list_progress_web);

        btnBack.setOnClickListener(this);
        Intent intent=getIntent();
        String noticeId=intent.getStringExtra("app_notice_id");
        String noticeType=intent.getStringExtra("notice_type");
        // Only type "1" selects the repair page. Every other value, including an empty string,
        // selects the property page.
        if(noticeType.equals("1")){
            textMiddle.setText(R.string.notice_repair_top_bar_title);
            url =WebPropertyRepairList.NOTICE_REPAIR_URL;
        }else{
            textMiddle.setText(R.string.notice_property_top_bar_title);
            url =WebPropertyRepairList.NOTICE_PROPERTY_URL;
        }
        // Without an id no page is loaded, which leaves the web view blank under the chosen title.
        if(noticeId!=null) {
            progressWebView.loadUrl(url + "?app_notice_id=" + noticeId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // Back first steps through the pages visited in the web view, and it finishes the
            // activity only when no history is left.
            if(progressWebView.getWebView().canGoBack()){
                progressWebView.getWebView().goBack();
            }else{
                finish();
            }

        }
    }
}
