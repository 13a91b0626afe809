/*
 * Screen for writing a help request and posting it to the server. The user types up to 200
 * characters. Tapping the right top-bar button trims the text and stores it in massAdjustmentText;
 * if it is not empty, summitMassAdjustment sends a signed OkGo POST with news_type 1 and the
 * cached user's phone and community id. The loading dialog opens in onStart and is dismissed in
 * onError and onSuccess. When the reply's code is "0", an info dialog appears, and its confirm
 * button sets RESULT_OK and finishes, so a caller that started this screen for a result can
 * refresh.
 */
package com.torronix.aomacommunity.ui;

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
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.InfoDialog;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.NetBarView;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.MassAdjustMnetQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public class PropertyHelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView textMiddle;
    private Button btnBack, btnRight;
    private NetBarView netBarView;

    private EditText editRepairText;
    private LoadingDialog dialog;

    private TopBarView topBarView;

    /**
     * Holds the trimmed text captured in onClick just before summitMassAdjustment runs. The
     * request reads the message from here, so it must be assigned first.
     */
    private String massAdjustmentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lookups below rely on super.onCreate having set a content view that contains these
        // ids; if an id is missing, findViewById returns null and the calls that follow throw.
        super.onCreate(savedInstanceState);
        topBarView = (TopBarView) findViewById(R.id.property_help_top_bar);
        // The title, back button and commit button sit inside the TopBarView's middle, left and
        // right containers, so each one is searched for in its own container.
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        btnRight = (Button) topBarView.getTopBarRight().findViewById(R.id.top_bar_btn_right);
        netBarView = (NetBarView) findViewById(R.id.property_help_net_bar);
        editRepairText = (EditText) findViewById(R.id.property_service_help_edit_text);
        // One loading dialog is created for the screen and reused for every submission attempt.
        dialog = new LoadingDialog(this);

        textMiddle.setText(R.string.property_service_help);
        btnBack.setOnClickListener(this);
        btnRight.setText(R.string.repair_top_bar_commit);
        btnRight.setOnClickListener(this);
        enabledNetBar(netBarView);
        // Caps input at 200 characters; pasting 250 characters keeps only the first 200.
        editRepairText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_property_help;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the two top-bar buttons wired in onCreate react
        // here.
        if (v == btnBack) {
            finish();
        } else if (v == btnRight) {
            hideSoftKeyboard();
            // Leading and trailing spaces are removed before the empty check, and this trimmed
            // value is what gets sent.
            massAdjustmentText = editRepairText.getText().toString().trim();
            // A blank message is never posted; the user sees the hint toast instead.
            if (TextUtils.isEmpty(massAdjustmentText)) {
                ToastUtils.showMessage(R.string.property_service_help_text_hint);
            } else {
                summitMassAdjustment();
            }
        }
    }

    /**
     * Builds a new SignModel for each call and sends every form field in a single POST. The
     * timestamp comes from TextUtils.getNowMinute, and news_type is fixed at 1, the value
     * PropertyHelpListActivity filters its page on.
     */
    private void summitMassAdjustment() {
        String url = MassAdjustMnetQuery.URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", TextUtils.getNowMinute())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("community_id", Caches.getUserQuery().getCommunityId())
                .params("news_text", massAdjustmentText)
                .params("news_type", String.valueOf(1))
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The loading dialog opens before the request goes out, and every later
                        // callback path closes it again.
                        dialog.setText(R.string.loading_dialog_text_request);
                        dialog.show();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a transport failure the dialog closes and a generic network error
                        // toast appears. The edit text is not cleared, so the typed message is
                        // still there for a retry.
                        dialog.dismiss();
                        ToastUtils.showMessage(R.string.error_network);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed first so the dialog closes on every branch below.
                        dialog.dismiss();
                        // A null response or body is reported as bad data, the same as a body that
                        // yields a null query.
                        if (response != null && response.body() != null) {
                            MassAdjustMnetQuery query = JsonUtils.fromJson(response.body(), MassAdjustMnetQuery.class);
                            if (query != null) {
                                String code = query.getCode();
                                // Only the string code "0" counts as success. A null code or any
                                // other value, such as "1", shows the submit error toast and
                                // leaves the screen open.
                                if (code != null && code.equals("0")) {
                                    InfoDialog infoDialog = new InfoDialog(PropertyHelpActivity.this);
                                    infoDialog.setTextTitle(R.string.dialog_info_title);
                                    infoDialog.setTextInfo(R.string.repair_dialog_success_info);
                                    infoDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // RESULT_OK is set before finish so the caller's
                                            // onActivityResult receives it; the list screen
                                            // reloads its page on this result.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                    infoDialog.show();
                                } else {
                                    ToastUtils.showMessage(R.string.summit_error);
                                }
                            } else {
                                ToastUtils.showMessage(R.string.error_network_data);
                            }
                        } else {
                            ToastUtils.showMessage(R.string.error_network_data);
                        }
                    }
                });
    }
}
