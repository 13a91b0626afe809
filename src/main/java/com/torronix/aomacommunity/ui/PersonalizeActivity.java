/*
 * One settings screen reused for three on/off options: self starting, shake shake or personalize,
 * chosen by the GET_MESSAGE intent extra. onCreate sets both titles and the checkbox from the
 * matching Settings flag, and each checkbox click writes the new state straight back to that flag.
 * The chosen option is also written into the saved instance state under the same key.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;

public class PersonalizeActivity extends  BaseActivity implements View.OnClickListener{
    /**
     * GET_MESSAGE is the key used for both the intent extra and the bundle; the other three
     * constants are the values it recognises.
     */
    public static final String GET_MESSAGE = "GET_MESSAGE";
    public static final String SELF_STARTING = "SELF_STARTING";
    public static final String SHAKE_SHAKE = "SHAKE_SHAKE";
    public static final String PERSONALIZE = "PERSONALIZE";
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private CheckBox checkBox;
    /**
     * The selected option. If it is null or not recognised, the titles keep their layout defaults
     * and checkbox clicks change no setting.
     */
    private String pageState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.personalize_setting_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        checkBox = (CheckBox) findViewById(R.id.setting_check_vibrate);
        TextView textView = (TextView)findViewById(R.id.title_tv);
        btnBack.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        pageState = getIntent().getStringExtra(GET_MESSAGE);
        if (savedInstanceState!=null){
            // keep the intent value when nothing was saved
            pageState = savedInstanceState.getString(GET_MESSAGE, pageState);
        }
        // Only the three known values configure the page; any other value keeps the layout
        // defaults.
        if (!TextUtils.isEmpty(pageState)){
            if (pageState.equals(SELF_STARTING)){
                textMiddle.setText(R.string.self_starting);
                textView.setText(R.string.self_starting);
                if (Settings.isSelfStarting()){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }else if (pageState.equals(SHAKE_SHAKE)){
                textMiddle.setText(R.string.shake_shake);
                textView.setText(R.string.shake_shake);
                if (Settings.isShakeShake()){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }else if(pageState.equals(PERSONALIZE)){
                textMiddle.setText(R.string.personalize);
                textView.setText(R.string.personalize);
                if (Settings.isPersonalize()){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // A CheckBox toggles before its click listener runs, so isChecked already holds the new
        // state to save.
        switch (v.getId()){
            case R.id.top_bar_btn_back:
                finish();
                break;
            case R.id.setting_check_vibrate:
                if (!TextUtils.isEmpty(pageState)){
                    if (pageState.equals(SELF_STARTING)){
                        Settings.setSelfStarting(checkBox.isChecked());
                    }else if (pageState.equals(SHAKE_SHAKE)){
                        Settings.setShakeShake(checkBox.isChecked());
                    }else if (pageState.equals(PERSONALIZE)){
                        Settings.setPersonalize(checkBox.isChecked());
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the option under GET_MESSAGE, the key that onCreate reads back.
        outState.putString(GET_MESSAGE,pageState);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_individualization;
    }
}
