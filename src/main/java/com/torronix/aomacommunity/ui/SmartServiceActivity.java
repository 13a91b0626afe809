/*
 * Shows the smart-service menu. onCreate finds the title bar and every tile, sets the title, and
 * registers this activity as the one click listener for all of them. onClick tells the tiles apart
 * by comparing the clicked view with the stored fields, then starts the matching screen, or closes
 * this one for the back button. Two tiles open the same camera screen with different type extras.
 * The Tuya tile picks its target from a stored room id.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.login.TuyaLoginActivity;

/**
 * 智慧服务界面
 */

public class SmartServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar widget. The title text and the back button are looked up inside its middle and
     * left parts, not in the whole layout.
     */
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    /**
     * The tile fields are kept so that onClick can match the clicked view by reference. They hold
     * views only after onCreate has run its findViewById calls.
     */
    private LinearLayout barKey;
    private LinearLayout barCarLock;
    private LinearLayout barCarLog;
    private LinearLayout barMonitorGarden;
    private LinearLayout barMonitorUnit;
    private LinearLayout barMonitorFloor;
    private LinearLayout barLobbyObserver;
    private LinearLayout barDevice;
    private LinearLayout barElevator;
    private LinearLayout smart_service_bar_tuya;
    private LinearLayout ll_up_photo;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_smart_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.smart_top_bar);
        // These lookups are scoped to the bar's middle and left parts, so the ids resolve inside
        // the top bar only.
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        barKey = (LinearLayout) findViewById(R.id.smart_service_bar_key);
        barCarLock = (LinearLayout) findViewById(R.id.smart_service_bar_car_lock);
        barCarLog = (LinearLayout) findViewById(R.id.smart_service_bar_car_log);
        barMonitorGarden = (LinearLayout) findViewById(R.id.smart_service_bar_monitor_garden);
        barMonitorUnit = (LinearLayout) findViewById(R.id.smart_service_bar_monitor_unit);
        barMonitorFloor = (LinearLayout) findViewById(R.id.smart_service_bar_monitor_floor);
        barLobbyObserver = (LinearLayout) findViewById(R.id.smart_service_bar_lobby_observer);
        barDevice = (LinearLayout) findViewById(R.id.smart_service_bar_device);
        barElevator = (LinearLayout) findViewById(R.id.smart_service_bar_elevator);
        smart_service_bar_tuya = (LinearLayout) findViewById(R.id.smart_service_bar_tuya);
        ll_up_photo = findViewById(R.id.ll_up_photo);

        // The back button and every tile send clicks to the same onClick below. A view added to
        // the layout but not registered here does nothing when tapped.
        textMiddle.setText(R.string.smart_service_top_bar_title);
        btnBack.setOnClickListener(this);
        barKey.setOnClickListener(this);
        barCarLock.setOnClickListener(this);
        barCarLog.setOnClickListener(this);
        barMonitorGarden.setOnClickListener(this);
        barMonitorUnit.setOnClickListener(this);
        barMonitorFloor.setOnClickListener(this);
        barLobbyObserver.setOnClickListener(this);
        barDevice.setOnClickListener(this);
        barElevator.setOnClickListener(this);
        smart_service_bar_tuya.setOnClickListener(this);
        ll_up_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so each branch matches only the exact instance found in
        // onCreate. At most one field can equal v, so the order of the branches does not change
        // the result.
        if (v == btnBack) {
            finish();
        } else if (v == barKey) {
            startActivity(new Intent(this, KeyListActivity.class));
        } else if (v == barCarLock) {
            startActivity(new Intent(this, CarLockActivity.class));
        } else if (v == barCarLog) {
            startActivity(new Intent(this, CarLogActivity.class));
        } else if (v == barMonitorGarden) {
            startActivity(new Intent(this, MonitorCommunityActivity.class));
        } else if (v == barMonitorUnit) {
            Intent intent = new Intent(this, MonitorIpCameraActivity.class);
            // The unit and floor tiles share MonitorIpCameraActivity and differ only in this
            // extra: "1" for the unit tile and "2" for the floor tile below.
            intent.putExtra(Constants.EXTRA_IP_CAMERA_TYPE, "1");
            startActivity(intent);
        } else if (v == barMonitorFloor) {
            Intent intent = new Intent(this, MonitorIpCameraActivity.class);
            intent.putExtra(Constants.EXTRA_IP_CAMERA_TYPE, "2");
            startActivity(intent);
        } else if (v == barLobbyObserver) {
            startActivity(new Intent(this, LobbyObserverListActivity.class));
        } else if (v == barDevice) {
            startActivity(new Intent(this, SmartHomeMainActivity.class));
        } else if (v == barElevator) {
            startActivity(new Intent(this, ConstructionActivity.class));
        } else if (v == ll_up_photo) {
            startActivity(new Intent(this, UpPhotoActivity.class));
        } else if (v == smart_service_bar_tuya) {
            //如果没有RoomID 则进行登陆注册
            if (IndoorunitSharePreference.getInstance().getTuyaRoomId().equals("")) {
                // An empty stored Tuya room id sends the user to the login screen. Any non-empty
                // id goes straight to the Tuya home screen.
                startActivity(new Intent(this, TuyaLoginActivity.class));
            }else {
                startActivity(new Intent(this, TuyaHomeActivity.class));
            }
        }
    }
}
