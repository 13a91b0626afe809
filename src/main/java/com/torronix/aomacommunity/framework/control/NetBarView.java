/*
 * Shows a tappable network-status bar inflated from a layout. On tap it checks connectivity: if
 * the device is connected, the bar hides itself; otherwise it opens a system settings screen so
 * the user can turn on a connection.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.NetworkUtils;

/**
 * 自定义网络状态提示条控件
 */
public class NetBarView extends FrameLayout {

    public NetBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_net_bar, this);
        // Made clickable so that taps reach the listener set below.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    NetBarView.this.setVisibility(GONE);
                } else {
                    // Above API level 10 the general settings screen is opened; on older releases
                    // the wireless settings screen is opened instead.
                    if (Build.VERSION.SDK_INT > 10) {
                        getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } else {
                        getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            }
        });
    }

}
