/*
 * Shows one notice's title, date and text, taken from the Intent extras it was started with. The
 * back button closes it, and nothing is loaded from the network.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private TextView textTitle;
    private TextView textDate;
    private TextView textText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.notice_detail_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textTitle = (TextView) findViewById(R.id.notice_detail_text_title);
        textDate = (TextView) findViewById(R.id.notice_detail_text_date);
        textText = (TextView) findViewById(R.id.notice_detail_text_text);
        textMiddle.setText(R.string.notice_detail_top_bar_title);
        btnBack.setOnClickListener(this);
        // A missing extra gives a null string, which leaves that TextView empty.
        textTitle.setText(getIntent().getStringExtra(Constants.EXTRA_NOTICE_TITLE));
        textDate.setText(getIntent().getStringExtra(Constants.EXTRA_NOTICE_DATE));
        textText.setText(getIntent().getStringExtra(Constants.EXTRA_NOTICE_TEXT));
    }

    @Override
    public void onClick(View view) {
        // Only the top bar back button uses this listener, and it just closes the screen.
        if (view == btnBack) {
            this.finish();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_notice_detail;
    }

}
