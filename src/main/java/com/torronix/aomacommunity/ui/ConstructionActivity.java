/*
 * Shows a fixed layout under a titled top bar whose back button finishes the activity; it loads no
 * data and keeps no state.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;

public class ConstructionActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_construction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.construction_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        textMiddle.setText(R.string.construction_top_bar_title);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only registered click source, so this is the only action.
        if (view == btnBack) {
            finish();
        }
    }
}
