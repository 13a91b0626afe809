/*
 * Shows one property notice in a ProgressWebView, using the id passed in the notice_id intent
 * extra. The base URL comes from WebPropertyRepairList.NOTICE_PROPERTY_DETAIL_URL, and the notice
 * id, community id and user phone are added as query parameters. The top-bar back button steps
 * back through web history before finishing the screen.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.WebPropertyRepairList;
import com.torronix.aomacommunity.framework.utility.LogUtils;

public class PropertyRepairActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private ProgressWebView progressWebView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookups rely on super.onCreate having set a content view that contains these ids.
        topBarView = (TopBarView) findViewById(R.id.noticerepair_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        progressWebView = (ProgressWebView) findViewById(R.id.noticerepair_list_progress_web);

        btnBack.setOnClickListener(this);
        textMiddle.setText(R.string.notice_property_top_bar_title);

        // getStringExtra returns null when the starting intent has no notice_id; that case is
        // checked before anything is loaded.
        String APP_NOTICE_ID = getIntent().getStringExtra("notice_id");

        url = WebPropertyRepairList.NOTICE_PROPERTY_DETAIL_URL;

        // Logs the base URL and each value that goes into the query string.
        LogUtils.info(NoticeRepairActivity.class, "url==>" + url + "\r\n" + "APP_NOTICE_ID==>" + APP_NOTICE_ID + "\r\n"
                + "COMMUNITY_ID===>" + Caches.getUserQuery().getCommunityId() + "\r\n"
                + "USER_PHONE==>" + Caches.getUserQuery().getUserPhone());

        // Without a notice id, no page is loaded and the web view stays empty. Example: id 42,
        // community 12 and phone 555 load url + "?notice_id=42&community_id=12&user_phone=555".
        if (APP_NOTICE_ID != null)
            progressWebView.loadUrl(url + "?notice_id=" + APP_NOTICE_ID
                    + "&community_id=" + Caches.getUserQuery().getCommunityId()
                    + "&user_phone=" + Caches.getUserQuery().getUserPhone());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_noticerepair;
    }

    @Override
    public void onClick(View v) {
        // Only the top-bar button walks web history here; this class does not override onKeyDown
        // for the hardware back key.
        if (v == btnBack) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
            } else {
                finish();
            }
        }
    }
}
