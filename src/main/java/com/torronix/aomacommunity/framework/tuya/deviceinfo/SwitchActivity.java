/*
 * Screen that only inflates the activity_switch layout when created; it binds no views and keeps
 * no state.
 */
package com.torronix.aomacommunity.framework.tuya.deviceinfo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torronix.aomacommunity.R;

public class SwitchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
    }
}
