/*
 * Provides a phone-number field, a four-digit code field and a send button that together request
 * an SMS verification code and check what the user types against it. A click on the button
 * validates the number, asks the host callback to show a slider check, and goes on only once
 * sliderVerify is set through setSliderVerifyTrue or when no callback is registered. Going on
 * starts a 60-second background countdown that posts messages to the main-thread handler to
 * relabel and later re-enable the button. In parallel it fetches the server time, builds a signed
 * request from it and stores the code the server returns in verCode. checkVerCode later compares
 * the typed input with that stored value, so it fails until a request has succeeded.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.model.ServerTime;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.VerCode;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.torronix.jnicode.JNICode;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

public class VerCodeView  extends FrameLayout implements View.OnClickListener {

    private EditText editUserPhone;//手机号
    private EditText editVerCode;//验证码
    private Button btnVerCode;//获取验证码按钮

    /**
     * Created in the constructor on the UI thread, so the countdown thread changes the button only
     * by posting messages here.
     */
    private Handler handler;
    /**
     * Cleared again when a countdown ends, so every new request needs the slider to pass again.
     */
    private boolean sliderVerify = false;//滑块验证是否已经通过

    private String userPhone;//用户账号或手机号码

    /**
     * Code returned by the last successful request; it stays null until then, which makes
     * checkVerCode fail.
     */
    private String verCode;

    //生成短信签名
    private JNICode jniCode = new JNICode();

    /**
     * Optional host hook; when it is null the slider step is skipped and a click requests the code
     * directly.
     */
    private OnVerityClickCallBack verityClickCallBack;

    /**
     * Shared by getTime and newVerCode: getTime opens it and the second request's result closes
     * it.
     */
    private LoadingDialog dialog;

    /**
     * Takes the EditTexts from the two InputBoxView children, limits the phone to 20 digits and
     * the code to 4, and builds the handler that serves the countdown messages.
     */
    public VerCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ver_code, this);
        InputBoxView inputBoxUserPhone = findViewById(R.id.ver_code_input_box_user_phone);
        InputBoxView inputBoxPassword = findViewById(R.id.ver_code_input_box_ver_code);
        editUserPhone = inputBoxUserPhone.getEditText();
        editVerCode = inputBoxPassword.getEditText();
        btnVerCode = findViewById(R.id.ver_code_btn_ver_code);
        dialog = new LoadingDialog(getContext());
        editUserPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editUserPhone.setInputType(InputType.TYPE_CLASS_NUMBER);

        editVerCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editVerCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        btnVerCode.setOnClickListener(this);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // 257 disables and greys the button when a countdown starts, 258 shows the
                // remaining seconds carried in msg.obj, and 259 restores the button and clears
                // sliderVerify.
                if (msg.what == 257) {
                    btnVerCode.setClickable(false);
                    btnVerCode.setTextColor(ContextCompat.getColor(getContext(), R.color.register_btn_text_disabled));
                } else if (msg.what == 258) {
                    btnVerCode.setText((String) msg.obj);
                } else if (msg.what == 259) {
                    btnVerCode.setClickable(true);
                    sliderVerify = false;
                    btnVerCode.setTextColor(ContextCompat.getColor(getContext(), R.color.register_btn_text));
                    btnVerCode.setText(R.string.ver_code_btn_ver_code);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnVerCode) {
            //检查用户手机号格式是否正确
            if (checkUserPhone()) {
                if (verityClickCallBack != null) {
                    // Runs on every valid click while a callback is set, even if the slider has
                    // already passed.
                    verityClickCallBack.showSliderVerify();
                }

                // With the slider passed, or with no callback, the request opens at once;
                // otherwise it waits for the host to call setSliderVerifyTrue.
                if (sliderVerify || verityClickCallBack == null) {//滑块验证通过，或界面没有滑块验证（重置密码）
                    openCodeVerity();
                } else {
                    ToastUtils.showMessage("请先完成下面的滑块验证！");
                }
            }
        }
    }

    private void openCodeVerity() {
        // The countdown runs on a plain thread that sleeps one second per step: 60 messages from
        // 60 down to 1, then the reset message about 60 seconds later. An interrupt only skips the
        // current pause.
        new Thread(new Runnable() {
            @Override
            public void run() {

                handler.obtainMessage(257).sendToTarget();
                for (int i = 60; i >= 1; i--) {
                    handler.obtainMessage(258, String.valueOf(i)).sendToTarget();
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.obtainMessage(259).sendToTarget();
            }
        }).start();

        // Starts the network chain alongside the countdown; the countdown keeps running even if
        // the request fails.
        getTime();

    }

    /**
     * 封锁验证码发送按钮
     */
    public void setVerifyClickableFalse() {
        if (btnVerCode != null) {
            btnVerCode.setClickable(false);
            btnVerCode.setText("已封锁");
            btnVerCode.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            btnVerCode.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        }
    }

    /**
     * The host calls this once the slider succeeds. It marks the slider passed, asks the host to
     * hide it and requests the code at once. It does not check the phone itself; the request sends
     * whatever the last checkUserPhone stored.
     */
    public void setSliderVerifyTrue() {
        //滑块验证通过
        sliderVerify = true;
        if (verityClickCallBack != null) {
            verityClickCallBack.hideSliderVerify();
        }
        openCodeVerity();
    }

    /**
     * Trims the input and stores it in userPhone, which the requests send. It rejects empty input
     * or fewer than 11 characters, so a 10-digit entry shows the error toast and returns false.
     */
    public boolean checkUserPhone() {
        userPhone = editUserPhone.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone) || userPhone.length() < 11) {
            ToastUtils.showMessage(R.string.error_user_phone);
            return false;
        }
        return true;
    }

    /**
     * Returns the value stored by the last checkUserPhone call, or null before the first one.
     */
    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Passes only when a code has been received and the trimmed input equals it exactly. The
     * length filter limits the input to 4 digits.
     */
    public boolean checkVerCode() {
        String verCodeStr = editVerCode.getText().toString().trim();
        if (TextUtils.isEmpty(verCode) || TextUtils.isEmpty(verCodeStr) || !verCodeStr.equals(verCode)) {
            ToastUtils.showMessage(R.string.error_ver_code);
            return false;
        }
        return true;
    }

    /**
     * 请求验证码
     */
    private void doVerCode() {
        SignModel signModel = new SignModel();
        OkGo.<String>post(VerCode.URL)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", userPhone)
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            VerCode verCode = JsonUtils.fromJson(response.body(), VerCode.class);
                            if (verCode != null) {
                                String code = verCode.getCode();
                                if (code != null && code.equals("0")) {
                                    //请求验证码成功
                                    VerCodeView.this.verCode = verCode.getVerCode();
                                } else if (code != null && code.equals("e")) {
                                    ToastUtils.showMessage(verCode.getMessage());
                                } else {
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
                });
    }

    public void setOnVerityClickCallBack(OnVerityClickCallBack verityClickCallBack) {
        this.verityClickCallBack = verityClickCallBack;
    }

    /**
     * 请求验证码，附带由服务器时间和本地密钥生成的短信签名
     *
     * @param currentTime 服务器时间
     */
    private void newVerCode(String currentTime) {
        // The signature input is the server time joined to the native string by a vertical bar.
        // The bytes returned by getKeyJNI are sent Base64-encoded as sms_sign.
        String tempSignValue = currentTime + "|" + jniCode.stringFromJNI();
        String tempSign = Base64.getEncoder().encodeToString(jniCode.getKeyJNI(tempSignValue));
        // SignModel supplies the header signature and the in_date, interface_id and timestamp
        // parameters.
        SignModel signModel = new SignModel();
        OkGo.<String>post(VerCode.NEW_URL_CODE)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", userPhone)
                .params("sms_sign", tempSign)
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    // Shows no dialog, because the one opened by getTime is still showing and this
                    // request's result dismisses it.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            VerCode verCode = JsonUtils.fromJson(response.body(), VerCode.class);
                            if (verCode != null) {
                                String code = verCode.getCode();
                                // Code "0" stores the returned code for checkVerCode, and "e"
                                // shows the server's own message. Any other code, or a body that
                                // does not parse, shows a generic data error.
                                if (code != null && code.equals("0")) {
                                    //请求验证码成功
                                    VerCodeView.this.verCode = verCode.getVerCode();
                                } else if (code != null && code.equals("e")) {
                                    ToastUtils.showMessage(verCode.getMessage());
                                } else {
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
                });
    }

    /**
     * 获取服务器时间戳
     */
    private void getTime() {
        // First step of the request chain: a parsed server time is handed to newVerCode.
        OkGo.<String>post(VerCode.Get_Server_Time)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.body() != null) {
                            Log.i("qiquan", "getTime---response.body()==>:" + response.body());
                            ServerTime serverTime = JsonUtils.fromJson(response.body(), ServerTime.class);
                            if (serverTime != null) {
                                // The dialog is not dismissed on this path; it stays up through
                                // the second request.
                                newVerCode(serverTime.getServertime());
                            } else {
                                dialog.dismiss();
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            dialog.dismiss();
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }
                });
    }


    /**
     * Implemented by the host screen that owns the slider. show is called on each valid send
     * click, and hide is called once setSliderVerifyTrue runs.
     */
    public interface OnVerityClickCallBack {
        void showSliderVerify();

        void hideSliderVerify();
    }

}
