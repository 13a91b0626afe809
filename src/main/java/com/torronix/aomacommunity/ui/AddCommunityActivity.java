/*
 * Lets the user choose a province, city, district and community, then links that community to the
 * logged-in user's phone through a signed POST. onCreate wires up the top bar, the net bar and
 * both buttons. Tapping add runs the four CommunityView checks, stores the chosen id in
 * communityId and calls doUserCommunityEdit. A loading dialog stays up while the request runs. A
 * code of "0" returns RESULT_OK to the caller and closes the screen; any other outcome leaves it
 * open and shows a toast.
 */
package com.torronix.aomacommunity.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.CommunityView;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserCommunityEdit;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

/**
 * 添加小区
 */
public class AddCommunityActivity extends BaseActivity implements View.OnClickListener {

    // 自定义顶部工具条
    private TopBarView topBarView;
    // 顶部工具条中间 标题文本框
    private TextView textMiddle;
    // 顶部工具条的 返回键按钮
    private Button btnBack;
    // 布局中间 网络选择、开关提示控件
    private NetBarView netBarView;
    // 布局中间 小区控件
    private CommunityView communityView;
    // 添加按钮
    private Button btnAdd;

    /**
     * Created once in onCreate and reused for every request: it is shown in onStart and dismissed
     * in both onSuccess and onError.
     */
    private LoadingDialog dialog;

    /**
     * Set in onClick just before doUserCommunityEdit runs, so the request always carries the
     * community that passed validation on that click.
     */
    private String communityId;

    /**
     * 初始化
     *
     * @param savedInstanceState 保存实例参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarView = findViewById(R.id.add_community_top_bar);
        View topBarMiddle = topBarView.getTopBarMiddle();
        textMiddle = topBarMiddle.findViewById(R.id.top_bar_text_title);
        // The back button sits inside the top bar's left view, so it is looked up there and not in
        // the activity layout.
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        netBarView = findViewById(R.id.add_community_net_bar);
        communityView = findViewById(R.id.add_community_community);
        btnAdd = findViewById(R.id.add_community_btn_add);
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.add_community_top_bar_title);

        btnBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        // 设置网络开关提示控件的开关变化监听器，及上下文活动
        enabledNetBar(netBarView);
    }

    /**
     * 设置布局内容视图Id
     *
     * @return 布局内容视图Id
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_add_community;
    }

    /**
     * 按钮点击事件监听器
     *
     * @param v 视图模型，这里用于绑定按钮
     */
    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view is matched by reference against
        // the stored fields.
        if (v == btnBack) {
            // 点击顶部导航条 返回键
            finish();
        } else if (v == btnAdd) {
            // 点击 添加 按钮

            // 检测小区控件数据
            if (communityView.checkProvince() && communityView.checkCity()
                    && communityView.checkDistrict() && communityView.checkCommunity()) {
                // The four checks run in order and && stops at the first failure; for example, an
                // unset city skips the district and community checks and nothing is sent.
                communityId = communityView.getCommunityId();
                doUserCommunityEdit();
            }
        }
    }

    /**
     * 发送网络请求，用户添加小区
     */
    private void doUserCommunityEdit() {
        String url = UserCommunityEdit.URL;
        // A fresh SignModel for each request supplies the signature header plus the in_date,
        // interface_id and timestamp fields.
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("community_id", communityId)
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    // onStart runs before the request goes out, so the loading text is set before
                    // the dialog appears.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is dismissed first so that it closes on every outcome,
                        // including the parse failures handled below.
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            UserCommunityEdit userCommunityEdit = JsonUtils.fromJson(response.body(), UserCommunityEdit.class);
                            if (userCommunityEdit != null) {
                                String code = userCommunityEdit.getCode();
                                // Comparing against the literal "0" also copes with a null code
                                // without throwing; on success the server message is shown and
                                // RESULT_OK tells the caller a community was added.
                                if ("0".equals(code)) {
                                    ToastUtils.showMessage(userCommunityEdit.getMessage());
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else if (code == null || code.equals("e")) {
                                    // A missing code or "e" gets the generic data error, while any
                                    // other code shows the server's own message.
                                    ToastUtils.showMessage(R.string.error_network_data);
                                } else {
                                    ToastUtils.showMessage(userCommunityEdit.getMessage());
                                }
                            } else {
                                // JsonUtils returned null, meaning the body could not be read as a
                                // UserCommunityEdit.
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport failures land here and get the network error, not the data
                        // error used for bad responses.
                        super.onError(response);
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }
                });
    }
}
