/*
 * Lets a signed-in user end the account session. A click on the single button opens a confirm
 * dialog, and only its confirm action calls logout. logout posts a signed request carrying the
 * phone from the cached user profile. On code "0" it stops CoreService, clears caches, files and
 * login settings, closes the tracked activities and reopens LoginActivity.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.ActivityManager;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.ConfirmDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.LogoutQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserQuery;
import com.torronix.aomacommunity.framework.utility.FileUtils;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public class LogoutActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private TextView textRight;

    private NetBarView netBarView;
    private Button btnLogout;
    private LoadingDialog dialog;

    /**
     * The layout comes from getContentLayoutId rather than a setContentView call here, so the view
     * lookups follow super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.logout_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        textRight = (TextView) topBarView.getTopBarRight().findViewById(R.id.top_bar_text_subtitle);

        netBarView = (NetBarView) findViewById(R.id.logout_net_bar);
        btnLogout = (Button) findViewById(R.id.btn_logout);

        textMiddle.setText("账号注销");

        enabledNetBar(this.netBarView);

        btnLogout.setOnClickListener(this);

        this.dialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View view) {
        // Logout needs explicit confirmation; the network call is made only from the dialog's
        // confirm listener.
        if (view == btnLogout) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTextTitle(R.string.mine_logout);
            confirmDialog.setTextInfo(R.string.mine_logout_text);
            confirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logout();
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_logout;
    }

    /**
     * The phone is read from the profile that LoginActivity's doUserQuery cached, so this screen
     * expects that login has completed. Only the phone and the SignModel params are sent.
     */
    private void logout() {
        String url = LogoutQuery.URL;
        SignModel sm = new SignModel();
        OkGo.<String>post(url)//执行URL
                .headers(sm.getSignKey(), sm.getSign())//设置签名
                .params("in_date", sm.getIn_date())//设置请求日期
                .params("interface_id", sm.getInterface_id())//设置请求编号
                .params("user_phone", Caches.getUserQuery().getUserPhone())//传入用户手机号
                .params(sm.getTimestampKey(), sm.getTimestamp())//设置时间戳
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtils.info(LogoutActivity.class, "response========>" + body);
                        dialog.dismiss();
                        if ((null != response) && (null != response.body())) {
                            // The reply is parsed as UserQuery only to read its code and message,
                            // and the codes are handled as in LoginActivity: "0" succeeds, "e" is
                            // silent, and other codes show the message.
                            UserQuery data = JsonUtils.fromJson(response.body(), UserQuery.class);
                            if (null != data) {
                                String code = data.getCode();
                                // CoreService is stopped before the caches are cleared, and the
                                // saved phone and login flag are reset, so the next LoginActivity
                                // starts with an empty phone field. Activities are removed before
                                // LoginActivity is started, so it becomes the only screen. It is
                                // launched without the logout action, so no notice dialog appears.
                                if ((null != code) && code.equals("0")) {
                                    // 清除缓存数据
                                    FileUtils.clean();
                                    stopService(new Intent(AomaCommunity.getContext(), CoreService.class));
                                    Caches.clear();
                                    FileUtils.deletePictureFile();
                                    Settings.setUserPhone("");
                                    Settings.setIsLogin(false);
                                    Settings.setMainFinishedTime(0L);
                                    ActivityManager.removeAll();
                                    startActivity(new Intent(AomaCommunity.getContext(), LoginActivity.class));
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

                    // Failures leave every stored state untouched; the user only sees the network
                    // error and may retry.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        LogUtils.info(LogoutActivity.class, "error response========>" + body);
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
