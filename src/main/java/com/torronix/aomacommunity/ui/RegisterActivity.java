/*
 * Runs a two-step sign-up: step one checks the phone and verification code through VerCodeView,
 * which is guarded by a slider captcha, plus the password; step two checks the
 * province-to-community selection and then submits. onClick moves between the steps by swapping
 * which panel is visible and stores userPhone, password and communityId in fields that
 * doUserRegister reads later. VerCodeView callbacks open and close the slider captcha, and the
 * captcha reports success back to VerCodeView. On a successful registration the phone and the
 * plain password are returned to the calling activity as its result, and this screen closes.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luozm.captcha.Captcha;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.CommunityView;
import com.torronix.aomacommunity.framework.control.InputBoxView;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.control.VerCodeView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserRegister;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.Md5;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.Random;

public class RegisterActivity extends BaseActivity implements android.view.View.OnClickListener {


    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;
    private NetBarView netBarView;
    private LinearLayout registerStep1, registerStep2;
    private VerCodeView verCodeView;
    private EditText editPassword;
    private Button btnStep1, btnStep2;
    private CommunityView communityView;
    private LoadingDialog dialog;

    /**
     * Filled in by onClick before doUserRegister runs: userPhone and password come from step one,
     * communityId from step two.
     */
    private String userPhone, password, communityId;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.register_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = (NetBarView) findViewById(R.id.register_net_bar);
        registerStep1 = (LinearLayout) findViewById(R.id.register_step_1);
        verCodeView = (VerCodeView) findViewById(R.id.register_ver_code);
        editPassword = ((InputBoxView) findViewById(R.id.register_input_box_password)).getEditText();
        btnStep1 = (Button) findViewById(R.id.register_btn_step_1);
        registerStep2 = (LinearLayout) findViewById(R.id.register_step_2);
        communityView = (CommunityView) findViewById(R.id.register_community);
        btnStep2 = (Button) findViewById(R.id.register_btn_step_2);

        // One dialog is reused for the request: onStart shows it, and both onSuccess and onError
        // dismiss it.
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.register_top_bar_title);

        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);


        // Caps the password at 20 characters and masks it as it is typed.
        editPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        btnStep1.setOnClickListener(this);
        btnStep2.setOnClickListener(this);

        // Step two is INVISIBLE rather than GONE, so it keeps its layout space while step one is
        // showing.
        registerStep1.setVisibility(View.VISIBLE);
        registerStep2.setVisibility(View.INVISIBLE);

        // VerCodeView decides when the slider appears, and this callback picks a random picture
        // each time. mCaptcha is read when the callback fires, not when it is registered, so
        // assigning it after this block still works.
        verCodeView.setOnVerityClickCallBack(new VerCodeView.OnVerityClickCallBack() {
            @Override
            public void showSliderVerify() {
                if (mCaptcha != null) {
                    Random random = new Random();
                    // nextInt(verityArray.length) yields 0 to 7, choosing one of the eight cat and
                    // dog images.
                    int i = random.nextInt(verityArray.length);
                    if (i < verityArray.length) {
                        mCaptcha.setBitmap(verityArray[i]);
                    }
                    mCaptcha.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideSliderVerify() {
                if (mCaptcha != null) {
                    mCaptcha.setVisibility(View.GONE);
                }
            }
        });

        mCaptcha = (Captcha) findViewById(R.id.captCha);
        // After the fifth failed slide, onMaxFailed turns off VerCodeView's verify click for the
        // rest of this screen.
        mCaptcha.setMaxFailedCount(5);
        mCaptcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                // Tells VerCodeView the slider passed; the returned text includes the elapsed
                // time, for example 1200 for a slide taking 1.2 seconds.
                if (verCodeView != null) {
                    verCodeView.setSliderVerifyTrue();
                }
                ToastUtils.showMessage("验证成功");
                return "验证通过,耗时" + time + "毫秒";
            }

            @Override
            public String onFailed(int count) {
                ToastUtils.showMessage( "验证失败,已失败" + count + "次");
                return "验证失败,已失败" + count + "次";
            }

            @Override
            public String onMaxFailed() {
                ToastUtils.showMessage( "验证超过次数，暂时无法再注册！");
                if (verCodeView != null) {
                    verCodeView.setVerifyClickableFalse();
                }
                return "验证失败,帐号已封锁";
            }
        });
    }

    private Captcha mCaptcha;
    /**
     * Images the captcha picks from; adding one widens the random range automatically, because
     * nextInt uses the array length.
     */
    private final int[] verityArray = new int[]{R.drawable.cat1, R.drawable.cat2, R.drawable.cat3, R.drawable.cat4,
            R.drawable.dog1, R.drawable.dog2, R.drawable.dog3, R.drawable.dog4};

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == btnStep1) {
            // Step one advances only when the phone and the code both pass and the trimmed
            // password is non-empty, so a password of only spaces counts as empty.
            hideSoftKeyboard();
            if (verCodeView.checkUserPhone() && verCodeView.checkVerCode()) {
                userPhone = verCodeView.getUserPhone();
                password = editPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) ToastUtils.showMessage(R.string.error_password);
                else {
                    // The values are captured before the panels switch, so step two submits
                    // exactly what was checked here.
                    registerStep1.setVisibility(View.INVISIBLE);
                    registerStep2.setVisibility(View.VISIBLE);
                }
            }
        } else if (v == btnStep2) {
            // The checks short-circuit from province down to community, stopping at the first
            // level that fails, and communityId is read only when all four pass.
            if (communityView.checkProvince()
                    && communityView.checkCity()
                    && communityView.checkDistrict()
                    && communityView.checkCommunity()) {
                communityId = communityView.getCommunityId();
                doUserRegister();
            }
        }
    }

    /**
     * Posts the registration with the chosen community, the phone and the MD5 hash of the
     * password; only the hash goes into the request, while the plain password stays in the field
     * for the result intent.
     */
    private void doUserRegister() {
        String url = UserRegister.URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("community_id", communityId)
                .params("user_phone", userPhone)
                .params("pass", Md5.md5(password))
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            UserRegister bean = JsonUtils.fromJson(response.body(), UserRegister.class);
                            if (bean != null) {
                                String code = bean.getCode();
                                // Code "0" returns the phone and plain password to the caller with
                                // RESULT_OK and closes; any other code except "e" shows the
                                // server's message; "e", an unparsable body or an empty response
                                // shows the generic data error.
                                if (code != null && code.equals("0")) {
                                    Intent intent = new Intent();
                                    intent.putExtra(Constants.EXTRA_USER_PHONE, userPhone);
                                    intent.putExtra(Constants.EXTRA_PASSWORD, password);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (code != null && !code.equals("e")) {
                                    ToastUtils.showMessage(bean.getMessage());
                                } else if (code != null && code.equals("e")) {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }

}
