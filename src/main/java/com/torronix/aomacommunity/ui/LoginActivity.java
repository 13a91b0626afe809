/*
 * Runs the sign-in screen. onCreate builds a phone and password form, prefills the phone saved in
 * Settings, and shows a notice dialog when the screen is launched with the logout action. A login
 * click validates the input and calls doUserLogin, which posts a signed request with an MD5 hash
 * of the password. When that returns code "0", its callback chains doUserQuery, which caches the
 * returned profile, opens MainActivity and finishes this screen. The register and reset screens
 * return a phone and password through onActivityResult, which refills the form, and the userPhone
 * and password fields carry the clicked values into both requests.
 */
package com.torronix.aomacommunity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.InputBoxView;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserLogin;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.Md5;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private TextView textRight;

    /**
     * Trimmed form values captured on each login click and read later by doUserLogin, its callback
     * and doUserQuery, so they always hold the latest click's input.
     */
    private String userPhone;
    private String password;

    private NetBarView netBarView;
    private EditText editUserPhone;
    private EditText editPassword;
    private Button btnLogin;
    private TextView btnForget;
    /**
     * One loading dialog shared by both requests: each onStart shows it, and every onSuccess and
     * onError dismisses it.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        topBarView = (TopBarView) findViewById(R.id.login_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);

        netBarView = (NetBarView) findViewById(R.id.login_net_bar);
        editUserPhone = ((InputBoxView) findViewById(R.id.login_input_box_user_phone)).getEditText();
        editPassword = ((InputBoxView) findViewById(R.id.login_input_box_password)).getEditText();
        btnLogin = (Button) findViewById(R.id.login_btn_login);
        btnForget = (TextView) findViewById(R.id.login_btn_forget);

        this.dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.login_top_bar_title);
        textRight.setText(R.string.login_top_bar_register);
        textRight.setClickable(true);
        textRight.setOnClickListener(this);

        enabledNetBar(this.netBarView);

        // The 11-character cap here, together with the length >= 11 check in onClick, means only
        // exactly 11 digits pass; a 10-digit entry is rejected with error_user_phone.
        editUserPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editUserPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefills the phone that doUserQuery saved after the last successful login.
        editUserPhone.setText(Settings.getUserPhone());
        editPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Combining the text class with the password variation makes the field mask what is typed.
        editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        btnLogin.setOnClickListener(this);
        btnForget.setOnClickListener(this);

        // Only an intent whose action equals Constants.ACTION_APP_LOGOUT shows the notice; a
        // missing or different action skips it, and the form works either way.
        String action = this.getIntent().getAction();
        if (!TextUtils.isEmpty(action) && action.equals(Constants.ACTION_APP_LOGOUT)) {
            InfoDialog infoDialog = new InfoDialog(this);
            infoDialog.setTextTitle(R.string.app_logout_dialog_title);
            infoDialog.setTextInfo(R.string.app_logout_dialog_info);
            infoDialog.show();
        }
    }

    /**
     * Only stores the given bar in netBarView; onCreate passes the bar it has just looked up.
     */
    public void enabledNetBar(NetBarView netBarView) {
        this.netBarView = netBarView;
    }

    /**
     * On API 23 and above, returns true only when both camera and audio recording are already
     * granted; otherwise it asks for both under request code 3 and returns false at once, because
     * the user's answer arrives asynchronously. Below API 23 it returns true, since those versions
     * grant permissions at install time.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
                return true;
            } else {
                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO},
                        3);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Hides the keyboard using the focused view's window token; if nothing has focus or the view
     * is detached, there is no token and nothing is done.
     */
    public void hideSoftKeyboard() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            View v = this.getCurrentFocus();
            if (v != null && v.getWindowToken() != null) {
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Dispatches by comparing the clicked view's identity with the fields set in onCreate; any
     * other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == btnLogin) {
            hideSoftKeyboard();
            userPhone = editUserPhone.getText().toString().trim();
            password = editPassword.getText().toString().trim();

            // The phone is checked first, so when both fields are invalid only the phone error is
            // shown. The password has no length check beyond being non-empty after trimming.
            if (!TextUtils.isEmpty(userPhone) && (userPhone.length() >= 11)) {
                if (!TextUtils.isEmpty(password)) {
                    doUserLogin();
                } else {
                    ToastUtils.showMessage(R.string.error_password);
                }
            } else {
                ToastUtils.showMessage(R.string.error_user_phone);
            }
        } else if (view == textRight) {
            // Request code 512 marks the register screen and 513 marks the reset screen, and
            // onActivityResult uses these codes to recognise the result.
            startActivityForResult(new Intent(this, RegisterActivity.class), 512);
        } else if (view == btnForget) {
            startActivityForResult(new Intent(this, ResetPasswordActivity.class), 513);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. Both codes fill the form the same way with the
        // returned phone and password, leaving the user to tap login; any other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 512) {
                editUserPhone.setText(data.getStringExtra(Constants.EXTRA_USER_PHONE));
                editPassword.setText(data.getStringExtra(Constants.EXTRA_PASSWORD));
            } else if (requestCode == 513) {
                editUserPhone.setText(data.getStringExtra(Constants.EXTRA_USER_PHONE));
                editPassword.setText(data.getStringExtra(Constants.EXTRA_PASSWORD));
            }
        }

    }

    /**
     * A new SignModel supplies the signature header plus the date, interface id and timestamp
     * params. The password is sent only as the Md5 of the trimmed input, and the device id from
     * Settings goes along with it.
     */
    private void doUserLogin() {
        String url = UserLogin.URL;
        SignModel sm = new SignModel();
        OkGo.<String>post(url)//执行URL
                .headers(sm.getSignKey(), sm.getSign())//设置签名
                .params("in_date", sm.getIn_date())//设置请求日期
                .params("interface_id", sm.getInterface_id())//设置请求编号
                .params("user_phone", userPhone)//传入用户手机号
                .params("pass", Md5.md5(password))//传入用户密码
                .params("device_type", "1")
                .params("alipush_state", "1")
                .params("device_token", Settings.getDeviceID())
                .params(sm.getTimestampKey(), sm.getTimestamp())//设置时间戳
                .execute(new StringCallback() {
                    // The code "0" stores the password through Settings and chains doUserQuery.
                    // The code "e" is dropped silently, any other non-null code shows the server's
                    // message, and a null code does nothing. A null body or a body that cannot be
                    // parsed shows error_network_data.
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if ((null != response) && (null != response.body())) {
                            UserLogin data = JsonUtils.fromJson(response.body(), UserLogin.class);
                            if (null != data) {
                                String code = data.getCode();
                                if ((null != code) && code.equals("0")) {
                                    Settings.setPasswordMsg(password);
                                    doUserQuery();
                                } else if ((null != code) && !code.equals("e")) {
                                    ToastUtils.showMessage(data.getMessage());
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    // Network or HTTP failures dismiss the dialog and show a generic network
                    // error, whatever the body contains.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        LogUtils.info(MainActivity.class, "error response========>" + body);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    // The dialog appears before the request is sent, so the user sees progress
                    // during the call.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }

    /**
     * Runs only after a successful login and sends just the phone from the last click, plus the
     * signing params.
     */
    private void doUserQuery() {
        String url = UserQuery.URL;
        SignModel sm = new SignModel();
        OkGo.<String>post(url)//执行URL
                .headers(sm.getSignKey(), sm.getSign())//设置签名
                .params("in_date", sm.getIn_date())//设置请求日期
                .params("interface_id", sm.getInterface_id())//设置请求编号
                .params("user_phone", userPhone)//传入用户手机号
                .params(sm.getTimestampKey(), sm.getTimestamp())//设置时间戳
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtils.info(LoginActivity.class, "response========>" + body);
                        dialog.dismiss();
                        if ((null != response) && (null != response.body())) {
                            UserQuery data = JsonUtils.fromJson(response.body(), UserQuery.class);
                            if (null != data) {
                                String code = data.getCode();
                                // On code "0" it saves the phone that the server returned rather
                                // than the typed one and caches the raw response body for other
                                // screens, such as LogoutActivity, to read. It then finishes, so
                                // Back from MainActivity does not return to the login form.
                                if ((null != code) && code.equals("0")) {
                                    Settings.setUserPhone(data.getUserPhone());
                                    Caches.setUserQuery(response.body());
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    finish();
                                } else if ((null != code) && !code.equals("e")) {
                                    ToastUtils.showMessage(data.getMessage());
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
                        String body = response.body();
                        LogUtils.info(LoginActivity.class, "error response========>" + body);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_response);
                        dialog.show();
                    }
                });
    }
}
