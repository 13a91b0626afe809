/*
 * Opens the life-service screens from a grid of tiles and the top-bar back button, with this
 * activity as the single click listener. initView looks up each tile and the back button and binds
 * them to onClick. onClick routes on the clicked view's id. Web tiles reuse one Intent and differ
 * only in the int "type" extra they add.
 */
package com.torronix.aomacommunity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;

/**
 * Menu of life services. Each tile opens LifeServiceWebActivity with an int "type" extra, except
 * the photo tile, which opens UpPhotoActivity, and the housekeeping tile, which opens
 * LifeServiceActivity.
 */
public class LifeServiceListActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private ProgressWebView progressWebView;
    private LinearLayout ll_heart_talk;
    private LinearLayout ll_layer_talk;
    private LinearLayout ll_shop_people;
    private LinearLayout ll_smart_health;
    private LinearLayout ll_shop_list;
    private LinearLayout ll_up_photo;
    private LinearLayout ll_housekeeping;
    /**
     * Set to this activity in onCreate.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same layout that getContentLayoutId returns, before initView looks up the
        // views.
        setContentView(R.layout.activity_property_service_list);
        mContext = LifeServiceListActivity.this;

        initView();

    }

    private void initView() {
        topBarView = (TopBarView) findViewById(R.id.property_service_top_bar);
        // Title and back button come from the top bar's middle and left sections, not from the
        // activity layout.
        textMiddle = (TextView) topBarView.getTopBarMiddle()
                .findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(
                R.id.top_bar_btn_back);


        textMiddle.setText(R.string.life_service_top_bar_title);
        btnBack.setOnClickListener(this);

        ll_heart_talk = (LinearLayout) findViewById(R.id.ll_heart_talk);
        ll_layer_talk = (LinearLayout) findViewById(R.id.ll_layer_talk);
        ll_shop_people = (LinearLayout) findViewById(R.id.ll_shop_people);
        ll_smart_health = (LinearLayout) findViewById(R.id.ll_smart_health);
        ll_shop_list = (LinearLayout) findViewById(R.id.ll_shop_list);
        ll_up_photo = (LinearLayout) findViewById(R.id.ll_up_photo);
        ll_housekeeping = (LinearLayout) findViewById(R.id.ll_housekeeping);

        ll_heart_talk.setOnClickListener(this);
        ll_layer_talk.setOnClickListener(this);
        ll_shop_people.setOnClickListener(this);
        ll_smart_health.setOnClickListener(this);
        ll_shop_list.setOnClickListener(this);
        ll_up_photo.setOnClickListener(this);
        ll_housekeeping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so every click creates it, including the back
        // button and the two tiles that start other screens.
        Intent intent = new Intent(this, LifeServiceWebActivity.class);
        // Only clicks on the back button and the seven bound tiles are handled. Other views do
        // nothing here.
        switch (v.getId()) {
            case R.id.top_bar_btn_back:
                finish();
                break;
            case R.id.ll_heart_talk:
                // Each web tile passes its own fixed type value: 2, 3, 4, 13 or 14.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.ll_layer_talk:
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.ll_shop_people:
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.ll_smart_health:
                intent.putExtra("type", 13);
                startActivity(intent);
                break;
            case R.id.ll_shop_list:
                intent.putExtra("type", 14);
                startActivity(intent);
                break;
            case R.id.ll_up_photo:
                // The photo tile replaces the prepared intent, so no type extra is sent.
                intent = new Intent(this, UpPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_housekeeping:
                startActivity(new Intent(this, LifeServiceActivity.class));
                break;

        }
    }

    /**
     * Same layout as the one set in onCreate.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_property_service_list;
    }
}
