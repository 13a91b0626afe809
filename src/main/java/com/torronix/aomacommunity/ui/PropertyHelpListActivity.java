/*
 * Shows the community's help posts (news_type 1) in a ProgressWebView and lets the user open
 * PropertyHelpActivity to write a new one. The page URL uses a host read from the aoma.host system
 * property, falling back to a fixed default, plus the cached user's phone and community id. The
 * writing screen is started for a result with request code 517, and a RESULT_OK reply reloads the
 * same URL so the new post can show up. The top-bar back button and the hardware back key both
 * step back through web history before the screen closes.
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

public class PropertyHelpListActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;

    private TextView textMiddle, textRight;
    private Button btnBack;

    private ProgressWebView progressWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.property_help_list_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        progressWebView = (ProgressWebView) findViewById(R.id.property_help_list_progress_web);

        textMiddle.setText(R.string.property_service_help);
        btnBack.setOnClickListener(this);
        textRight.setText("求助");
        textRight.setClickable(true);
        textRight.setOnClickListener(this);

        progressWebView.loadUrl("http://" + System.getProperty("aoma.host", "www.community-service.example") + "/AppWebView/PropertyNewsList?user_phone="
                + Caches.getUserQuery().getUserPhone()
                + "&community_id=" + Caches.getUserQuery().getCommunityId()
                + "&news_type=1");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_property_help_list;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // Back first moves through pages the web view has visited, and leaves the screen only
            // when no history is left.
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
            } else {
                finish();
            }
        } else if (v == textRight) {
            // 求助
            Intent intent = new Intent(PropertyHelpListActivity.this, PropertyHelpActivity.class);
            // 517 is matched again in onActivityResult, so the two values must stay equal.
            startActivityForResult(intent, 517);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or unsuccessful submission leaves the page unchanged; only RESULT_OK for
        // request 517 rebuilds and reloads the list URL.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 517:
                    // 刷新求助页面
                    progressWebView.loadUrl("http://" + System.getProperty("aoma.host", "www.community-service.example") + "/AppWebView/PropertyNewsList?user_phone="
                            + Caches.getUserQuery().getUserPhone()
                            + "&community_id=" + Caches.getUserQuery().getCommunityId()
                            + "&news_type=1");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, returning true consumes the key and the activity stays. Without
        // history, finish is called and the event still goes on to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
