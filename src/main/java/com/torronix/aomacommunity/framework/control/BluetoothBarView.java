/*
 * Bar view meant to show while Bluetooth is off; it inflates its own layout as its child and
 * reacts to taps. A tap hides the bar if Bluetooth is already on, otherwise it opens the system
 * Bluetooth settings screen.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.utility.BluetoothUtils;

public class BluetoothBarView extends FrameLayout {

    public BluetoothBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_bluetooth_bar, this);

        setClickable(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BluetoothUtils.isBluetoothOpened()) {
                    setVisibility(GONE);
                } else {
                    // Launched from the view's context; once Bluetooth turns on, BaseActivity's
                    // STATE_ON handling hides the bar.
                    getContext().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }
            }
        });
    }
}
