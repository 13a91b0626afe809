/*
 * Shows the privacy agreement page in a ProgressWebView under a titled top bar. The int extra
 * "type" read in onCreate sets the mode. With type 1 the right-hand text becomes a clickable
 * accept action that opens MainActivity, and leaving without accepting passes an empty string to
 * Caches.setUserQuery. The top-bar back button and the hardware back key share one path: step back
 * through web history while any exists, and only then finish.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ProgressWebView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.PrivacyAgreement;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.WebEditRoom;

public class PrivacyAgreementActivity extends BaseActivity implements View.OnClickListener {

    private TextView textMiddle;
    private Button btnBack;
    private TextView textRight;

    private TopBarView topBarView;
    private ProgressWebView progressWebView;
    /**
     * Launch mode taken from the "type" intent extra, defaulting to 0 when absent; only the value
     * 1 enables the accept action and the cache reset on exit.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType = getIntent().getIntExtra("type", 0);

        topBarView = (TopBarView) findViewById(R.id.edit_room_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);
        progressWebView = (ProgressWebView) findViewById(R.id.edit_room_progress_web);

        textMiddle.setText(R.string.privacy_agreement_title);
        btnBack.setOnClickListener(this);

        // In any other mode the right text view never gets this listener, so the textRight branch
        // in onClick cannot be reached.
        if(mType==1){
            textRight.setText("同意");
            textRight.setClickable(true);
            textRight.setOnClickListener(this);


        }

        SignModel signModel = new SignModel();
        progressWebView.loadUrl(signModel.webViewUrl(PrivacyAgreement.URL));
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
            } else {
                // Leaving in accept mode without accepting resets the cached user query; the
                // accept branch below skips this reset.
                if(mType==1){
                    Caches.setUserQuery("");
                }
                finish();
            }
        }else if (v == textRight) {//同意协议之后进入主页面执行的逻辑
            // finish only marks the activity for closing, so the MainActivity start after it still
            // runs, and this screen is not left on the back stack.
            finish();
            Intent intent = new Intent(PrivacyAgreementActivity.this,MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 520 with RESULT_OK reacts, and it loads the WebEditRoom address in
        // place of the agreement page.
        if (resultCode == RESULT_OK && requestCode == 520) {
            SignModel signModel = new SignModel();
            progressWebView.loadUrl(signModel.webViewUrl(WebEditRoom.URL));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressWebView.getWebView().canGoBack()) {
                progressWebView.getWebView().goBack();
                // Returning true consumes the key, so the activity stays open while only the page
                // steps back.
                return true;
            } else {
                if(mType==1){
                    Caches.setUserQuery("");
                }
                // After finish the event still falls through to super.onKeyDown below.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_privacy_agreement;
    }

}
