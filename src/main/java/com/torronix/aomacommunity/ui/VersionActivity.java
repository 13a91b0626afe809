/*
 * Shows the app name followed by its version name under a titled top bar, with a back button that
 * closes the screen.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.utility.AppVersion;

/**
 * 软件版本界面
 */

public class VersionActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;
    private TextView textVersion;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_version;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and back button are found inside the top bar's own parts, and the version text
        // in the main layout.
        topBarView = (TopBarView) findViewById(R.id.version_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textVersion = (TextView) findViewById(R.id.version_text_version);

        textMiddle.setText(R.string.version_top_bar_title);
        btnBack.setOnClickListener(this);
        // Name and version are joined with no separator, so an app name "App" and version "1.2"
        // give "App1.2".
        textVersion.setText(getString(R.string.app_name) + AppVersion.getAppVersionName(this));
    }

    /**
     * Only the back button registers this listener, so other views never reach this method.
     */
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
    }
}
