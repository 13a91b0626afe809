/*
 * Shows three check boxes for the ring options kept in Settings and writes each change straight
 * back. onCreate sets every box from its matching Settings getter and then attaches the click
 * listener. onClick stores the box's new checked state after the user toggles it, so the screen
 * keeps no state of its own beyond the views.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;

/**
 * 铃声设定
 */
public class RingSettingActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private CheckBox checkVideo;
    private CheckBox checkVibrate;
    private CheckBox checkZdjt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //标题栏
        topBarView = (TopBarView)findViewById(R.id.ring_setting_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        checkVideo = (CheckBox)findViewById(R.id.ring_setting_check_video);
        checkVibrate = (CheckBox)findViewById(R.id.ring_setting_check_vibrate);
        checkZdjt = (CheckBox)findViewById(R.id.ring_setting_check_zdjt);

        textMiddle.setText(R.string.ring_setting_top_bar_title);
        btnBack.setOnClickListener(RingSettingActivity.this);

        // setChecked does not fire an OnClickListener, so loading the stored values here writes
        // nothing back to Settings.
        if(Settings.isVideo()) {
            checkVideo.setChecked(true);
        }
        else {
            checkVideo.setChecked(false);
        }
        checkVideo.setOnClickListener(RingSettingActivity.this);

        if(Settings.isVibrate()) {
            checkVibrate.setChecked(true);
        }
        else {
            checkVibrate.setChecked(false);
        }
        checkVibrate.setOnClickListener(RingSettingActivity.this);

        if(Settings.isZDJT()) {
            checkZdjt.setChecked(true);
        }
        else {
            checkZdjt.setChecked(false);
        }
        checkZdjt.setOnClickListener(RingSettingActivity.this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_ring_setting;
    }

    @Override
    public void onClick(View v) {

        if(v==btnBack) {
            RingSettingActivity.this.finish();
        }
        else if(v==checkVideo) {
            Settings.setIsVideo(checkVideo.isChecked());
        }
        else if(v==checkVibrate) {
            Settings.setIsVibrate(checkVibrate.isChecked());
        }
        else if(v==checkZdjt) {
            Settings.setZDJT(checkZdjt.isChecked());
        }
    }
}
