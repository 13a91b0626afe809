/*
 * Lets the user change the nickname stored on the server. The field is prefilled from the cached
 * user and capped at ten characters. The confirm button trims the input, rejects an empty value
 * and then calls doUserEdit. On success, doUserEdit closes the screen and starts doUserQuery,
 * which fetches the user again, hands the body to Caches and broadcasts
 * ACTION_UPDATE_USER_NICKNAME. Both requests share one LoadingDialog and report failures as
 * toasts.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.InputBoxView;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserEdit;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

/**
 * 修改昵称界面
 */
public class EditNicknameActivity extends BaseActivity implements View.OnClickListener {
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private Button btnRight;

    private NetBarView netBarView;
    private EditText editNickname;
    /**
     * Assigned from the trimmed input in onClick and read by doUserEdit as the nc parameter, so it
     * must be set before doUserEdit builds its request.
     */
    private String nickname;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.edit_nickname_top_bar);
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        btnRight = topBarView.getTopBarRight().findViewById(R.id.top_bar_btn_right);

        netBarView = (NetBarView) findViewById(R.id.edit_nickname_net_bar);
        final InputBoxView editNicknameInputBox = (InputBoxView) findViewById(R.id.edit_nickname_input_box_nickname);
        editNickname = editNicknameInputBox.getEditText();

        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.edit_nickname_top_bar_title);
        btnBack.setOnClickListener(this);
        btnRight.setText(R.string.edit_nickname_top_bar_confirm);
        btnRight.setOnClickListener(this);
        // 网络状态
        enabledNetBar(netBarView);
        // 限制字符数量
        editNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // The text is set after the filter is installed, and filters also apply to setText. A
        // cached nickname of twelve characters therefore appears cut to its first ten.
        editNickname.setText(Caches.getUserQuery().getNickname());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
        else if (v == btnRight){ // 确定按钮
            // Trimming first means input made only of spaces reaches the empty check as an empty
            // string and gets the nickname error toast.
            nickname = editNickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)){// 昵称为空
                ToastUtils.showMessage(R.string.error_nickname);
            }
            else // 请求执行
                doUserEdit();
        }
    }

    // 发送修改昵称请求
    private void doUserEdit(){
        String url = UserEdit.URL;
        // Signed like the other requests: a header from SignModel plus in_date, interface_id,
        // user_phone and the timestamp key/value pair. nc carries the new nickname.
        final SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("nc", nickname)
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        UserEdit userEdit;
                        if (response != null && response.body() != null){
                            userEdit = JsonUtils.fromJson(response.body(), UserEdit.class);
                            // An unparsable body returns early after the toast. The dialog was
                            // already dismissed above.
                            if (userEdit == null) {
                                ToastUtils.showMessage(R.string.error_network_data);
                                return;
                            }
                            // Code "0" is success and "e" maps to the generic data-error toast.
                            // Any other code shows the server's own message, and a null code shows
                            // nothing.
                            String code = userEdit.getCode();
                            if (code != null && code.equals("0")){// 成功
                                ToastUtils.showMessage(userEdit.getMessage());
                                // finish() only marks the activity to close, so doUserQuery still
                                // runs next. Its callbacks then arrive while the activity is
                                // finishing.
                                finish();
                                // 更新昵称
                                doUserQuery();
                            }
                            else if (code != null && !code.equals("e")){
                                ToastUtils.showMessage(userEdit.getMessage());
                            }
                            else if (code != null && code.equals("e")){
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        }
                        else
                            ToastUtils.showMessage(R.string.error_network_data);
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

    /**
     * 查询用户信息
     */
    private void doUserQuery(){
        String url = UserQuery.URL;
        final SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Called even when onStart skipped show() because the activity was already
                        // finishing.
                        dialog.dismiss();
                        UserQuery userQuery;
                        if (response != null && response.body() != null){
                            userQuery = JsonUtils.fromJson(response.body(), UserQuery.class);
                            if (userQuery != null){
                                String code = userQuery.getCode();
                                if (code != null && code.equals("0")){
                                    // The whole response body is handed to Caches as the new user
                                    // record before the broadcast goes out, so receivers that read
                                    // the cache see the fresh nickname.
                                    Caches.setUserQuery(response.body());// 存储用户信息
                                    sendBroadcast(new Intent(Constants.ACTION_UPDATE_USER_NICKNAME));
                                }
                                else if (code != null && !code.equals("e"))
                                    ToastUtils.showMessage(userQuery.getMessage());
                            }
                            else
                                ToastUtils.showMessage(R.string.error_network_data);
                        }
                        else// 空
                            ToastUtils.showMessage(R.string.error_network_data);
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
                        // The query starts after finish(): a dialog shown then would outlive
                        // the screen's window.
                        if (!isFinishing()) {
                            dialog.setText(R.string.loading_dialog_text_request);
                            dialog.show();
                        }
                    }
                });
    }

}
