/*
 * Shows a small monitoring menu whose content layout comes from getContentLayoutId through
 * BaseActivity. onCreate sets the title, enables the net bar and registers the three entries. Each
 * click starts the matching monitor screen: MonitorNvrLgActivity for one entry, and
 * MonitorIpCameraActivity with different type extras for the other two.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;

public class MonitorCommunityActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;

    private TextView textMiddle;

    private NetBarView netBarView;

    private LinearLayout monitor_community_community;

    private LinearLayout monitor_community_camera;

    private LinearLayout monitor_community_storey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = findViewById(R.id.monitor_community_top_bar);
        // The title TextView is looked up inside the top bar's middle area, not the activity
        // layout.
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        netBarView = findViewById(R.id.monitor_community_net_bar);

        textMiddle.setText(R.string.monitor_nvr_top_bar_title);
        // enabledNetBar from BaseActivity is given this screen's net bar view.
        enabledNetBar(netBarView);

        monitor_community_community = findViewById(R.id.monitor_community_community);
        monitor_community_community.setOnClickListener(this);

        monitor_community_camera = findViewById(R.id.monitor_community_camera);
        monitor_community_camera.setOnClickListener(this);

        monitor_community_storey = findViewById(R.id.monitor_community_storey);
        monitor_community_storey.setOnClickListener(this);

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_monitor_community;
    }

    @Override
    public void onClick(View v) {

        if (v == monitor_community_community) {
            Intent intent = new Intent(this, MonitorNvrLgActivity.class);
            startActivity(intent);

        } else if (v == monitor_community_camera) {
            Intent intent = new Intent(this, MonitorIpCameraActivity.class);
            // MonitorIpCameraActivity is opened from two entries that differ only in extras: this
            // one sends camera type "1" and no monitor type.
            intent.putExtra(Constants.EXTRA_IP_CAMERA_TYPE, "1");
            startActivity(intent);

        } else if (v == monitor_community_storey) {
            Intent intent = new Intent(this, MonitorIpCameraActivity.class);
            // The storey entry sends camera type "2" plus monitor type "3", which the camera entry
            // does not set.
            intent.putExtra(Constants.EXTRA_IP_CAMERA_TYPE, "2");
            intent.putExtra(Constants.EXTRA_MONITOR_CAMERA_TYPE, "3");
            startActivity(intent);
        }
    }
}
