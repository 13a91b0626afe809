/*
 * Lets a signed-in user change their password: two masked fields collect the old and new password,
 * and the confirm button in the top bar sends them in a signed POST. onClick trims and checks both
 * inputs, stores them in fields, and only then calls doUserPassEdit, which reads those fields when
 * it builds the request. The StringCallback shows a loading dialog on start and parses the reply
 * into UserPassEdit. The screen closes only when the returned code is "0"; other outcomes keep it
 * open.
 */
package com.torronix.aomacommunity.ui;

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
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.InputBoxView;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserPassEdit;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private Button btnRight;
    private NetBarView netBarView;
    private EditText editOldPassword;
    private EditText editNewPassword;
    private LoadingDialog dialog;
    /**
     * Set by onClick just before doUserPassEdit runs; the request reads these fields rather than
     * the EditText views, so they must be assigned first.
     */
    private String oldPassword;
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.edit_password_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        btnRight = (Button) topBarView.getTopBarRight().findViewById(R.id.top_bar_btn_right);
        netBarView = (NetBarView) findViewById(R.id.edit_password_net_bar);
        editOldPassword = ((InputBoxView) findViewById(R.id.edit_password_input_box_old_password)).getEditText();
        editNewPassword = ((InputBoxView) findViewById(R.id.edit_password_input_box_new_password)).getEditText();
        // A single dialog instance is reused: onStart shows it, and the success and error
        // callbacks dismiss it.
        dialog = new LoadingDialog(EditPasswordActivity.this);
        textMiddle.setText(R.string.edit_password_top_bar_title);
        btnBack.setOnClickListener(EditPasswordActivity.this);
        btnRight.setText(R.string.edit_password_top_bar_confirm);
        btnRight.setOnClickListener(EditPasswordActivity.this);
        enabledNetBar(netBarView);
        // Both fields cap input at 20 characters and combine the text class with the password
        // variation, so typed characters are masked.
        editOldPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        editNewPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_password;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == btnRight) {
            // Surrounding spaces are dropped, so "  abc  " is both checked and sent as "abc".
            oldPassword = editOldPassword.getText().toString().trim();
            newPassword = editNewPassword.getText().toString().trim();
            // The old password is checked first, so if both fields are empty only the old-password
            // error shows. No request is sent until both checks pass.
            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtils.showMessage(R.string.error_old_password);
            } else if (TextUtils.isEmpty(newPassword)) {
                ToastUtils.showMessage(R.string.error_new_password);
            } else {
                doUserPassEdit();
            }
        }
    }

    private void doUserPassEdit() {
        String url = UserPassEdit.URL;
        // A fresh SignModel for each request supplies the signature header and the in_date,
        // interface_id and timestamp parameters sent alongside the password pair. The phone number
        // comes from the cached user query.
        SignModel signModel = new SignModel();
        PostRequest<String> request = OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("pass_old", oldPassword)
                .params("pass_new", newPassword)
                .params(signModel.getTimestampKey(), signModel.getTimestamp());
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                dialog.setText(R.string.loading_dialog_text_request);
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // A missing response or body dismisses the dialog and shows the network-data
                // error.
                if (response != null && response.body() != null) {
                    dialog.dismiss();
                    UserPassEdit passEdit = JsonUtils.fromJson(response.body(), UserPassEdit.class);
                    if (passEdit != null) {
                        String code = passEdit.getCode();
                        // Code "0" means success: the server message is shown and the screen
                        // closes. Any other non-null code except "e" shows the server's own
                        // message and keeps the screen open, while "e" shows the generic
                        // network-data error. A null code only dismisses the dialog, with no
                        // toast.
                        if (code != null && code.equals("0")) {
                            ToastUtils.showMessage(passEdit.getMessage());
                            finish();
                        } else if (code != null && !code.equals("e")) {
                            ToastUtils.showMessage(passEdit.getMessage());
                        } else if (code != null && code.equals("e")) {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    } else {
                        // Reached when the body could not be parsed into a UserPassEdit.
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network_data);
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showMessage(R.string.error_network_data);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport failures dismiss the dialog and show the network error, which is a
                // different message from the network-data error used for bad replies.
                dialog.dismiss();
                ToastUtils.showMessage(R.string.error_network);
            }
        });
    }

}
