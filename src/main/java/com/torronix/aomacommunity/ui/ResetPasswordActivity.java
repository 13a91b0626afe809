/*
 * Lets a user set a new password after the phone number and verification code in the VerCodeView
 * check out. onCreate wires the top bar, network bar, password field and commit button. onClick
 * validates phone, then code, then password, and only then calls doUserPassReset, which posts a
 * signed request carrying the MD5 of the password. On a "0" reply the screen returns RESULT_OK
 * with the phone and plain password as extras and finishes. The LoadingDialog is shown in onStart
 * and dismissed in both onSuccess and onError.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.InputBoxView;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.control.VerCodeView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserPassReset;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.Md5;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;

    private NetBarView netBarView;

    private VerCodeView verCodeView;
    private EditText editPassword;
    private Button btnCommit;

    /**
     * Shared by the request callbacks: onStart shows it, and both onSuccess and onError dismiss
     * it.
     */
    private LoadingDialog dialog;
    /**
     * onClick sets userPhone and password just before doUserPassReset reads them, and the success
     * callback reads them again to build the result intent.
     */
    private String userPhone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //标题栏
        topBarView = (TopBarView)findViewById(R.id.reset_password_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        //网络状态栏
        netBarView = (NetBarView)findViewById(R.id.reset_password_net_bar);

        //用户手机和密码
        verCodeView = (VerCodeView)findViewById(R.id.reset_password_ver_code);
        InputBoxView inputBoxPass = (InputBoxView)findViewById(R.id.reset_password_input_box_password);
        editPassword = inputBoxPass.getEditText();
        btnCommit = (Button)findViewById(R.id.reset_password_btn_commit);

        dialog = new LoadingDialog(ResetPasswordActivity.this);

        textMiddle.setText(R.string.reset_password_top_bar_title);
        btnBack.setOnClickListener(ResetPasswordActivity.this);

        enabledNetBar(netBarView);

        // Caps the field at 20 characters, and longer pasted text is cut to 20.
        editPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        // The password variation masks the typed characters.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);

        btnCommit.setOnClickListener(ResetPasswordActivity.this);
    }

    @Override
    public int getContentLayoutId() {
        // Every id looked up in onCreate must be present in this layout.
        return R.layout.activity_reset_password;
    }

    @Override
    public void onClick(View v) {

        if(v==btnBack) {
            ResetPasswordActivity.this.finish();
        }
        else if(v==btnCommit) {
            hideSoftKeyboard();
            //点提交按钮的瞬间，再检查一遍手机号码格式是否正确
            if (!verCodeView.checkUserPhone()) {
                return;
            }
            // Each check stops the submit on false, so a bad phone number never reaches the code
            // check and a bad code never reaches the password check.
            if(!verCodeView.checkVerCode()) {
                return;
            }
            userPhone = verCodeView.getUserPhone();
            // The password is trimmed before the empty check, so a password of only spaces counts
            // as empty and shows error_password.
            password = editPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showMessage(R.string.error_password);
                return;
            }
            doUserPassReset();
        }
    }

    /*
     *
     * 重置用户密码
    */
    private void doUserPassReset() {

        String url = UserPassReset.URL;
        // Each request builds a fresh SignModel, which supplies the signature header and the
        // in_date, interface_id and timestamp parameters.
        SignModel sign = new SignModel();
        // Only the MD5 digest of the password goes over the wire; the plain value stays in the
        // field for the result intent.
        OkGo.<String>post(url)
                .headers(sign.getSignKey(),sign.getSign())
                .params("in_date", sign.getIn_date())
                .params("interface_id",sign.getInterface_id())
                .params("user_phone",userPhone)
                .params("pass", Md5.md5(password))
                .params(sign.getTimestampKey(),sign.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        dialog.dismiss();

                        if(response!=null && response.body()!=null) {
                            UserPassReset obj = JsonUtils.fromJson(response.body(), UserPassReset.class);
                            if (obj != null) {
                                String code = obj.getCode();
                                // Code "0" means success: the server message is shown and the
                                // caller receives both the phone and the plain password through
                                // the result intent.
                                if (code != null && code.equals("0")) {
                                    ToastUtils.showMessage(obj.getMessage());
                                    Intent intent = new Intent();
                                    intent.putExtra(Constants.EXTRA_USER_PHONE, userPhone);
                                    intent.putExtra(Constants.EXTRA_PASSWORD, password);
                                    ResetPasswordActivity.this.setResult(RESULT_OK, intent);
                                    ResetPasswordActivity.this.finish();
                                }
                                else if( (code!=null && !code.equals("e"))  ) {
                                    ToastUtils.showMessage(obj.getMessage());
                                }
                                else if(code!=null && code.equals("e")) {
                                    ToastUtils.showMessage(R.string.error_network_data);
                                }
                            }
                            else {
                                // JsonUtils.fromJson returned null for this body.
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }
                        else {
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
                        // onStart runs before the request is sent, so the loading dialog covers
                        // the whole call.
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }
                });
    }
}
