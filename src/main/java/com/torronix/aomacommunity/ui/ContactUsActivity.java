/*
 * Lets the user submit a message with a title, contact details and content, and opens a list of
 * past submissions from the top-bar right button. Clicking OK checks the three fields in turn.
 * summit then posts them with the cached user's phone number behind a loading dialog. A response
 * code of "0" closes the screen, and any other code shows a submit error.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.ContactUsQuery;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private Button btnRight;
    private LoadingDialog dialog;
    private Button btn_ok;
    /**
     * contact_text holds the message body, et_contact the contact details and et_title the title.
     */
    private EditText contact_text,et_contact,et_title;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.contact_top_bar);
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        btnRight = (Button) topBarView.getTopBarRight().findViewById(R.id.top_bar_btn_right);

        textMiddle.setText(R.string.mine_contact);
        btnRight.setText(R.string.jubao_list);
        btnRight.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        dialog = new LoadingDialog(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        contact_text = (EditText)findViewById(R.id.contact_text);
        et_contact = (EditText)findViewById(R.id.et_contact);
        et_title = (EditText)findViewById(R.id.et_title);
    }

    @Override
    public void onClick(View view) {
        if (view == btnBack) {
            finish();
        }else if (view == btn_ok) {
            // Fields are checked title, contact, then content; the first empty one shows its
            // prompt and stops, so at most one toast appears. Whitespace-only input counts as
            // filled.
            if(et_title.getText().toString().length()==0){
                ToastUtils.showMessage("请输入标题");
                return;
            }
            if(et_contact.getText().toString().length()==0){
                ToastUtils.showMessage("请输入联系方式");
                return;
            }
            if(contact_text.getText().toString().length()==0){
                ToastUtils.showMessage("请输入内容");
                return;
            }
            summit();
        }else if(view == btnRight){
            // The keyboard is hidden first so it does not stay open over the list screen.
            hideSoftKeyboard();
            startActivity(new Intent(this,ContactUsListActivity.class));
        }
    }

    /**
     * Reads all three fields again at send time, so text edited after validation is what gets
     * sent.
     */
    private void summit(){
        String content = contact_text.getText().toString();
        String contact = et_contact.getText().toString();
        String title = et_title.getText().toString();

        String url = ContactUsQuery.URL;
        SignModel signModel = new SignModel();
        // in_date comes from TextUtils.getNowMinute here, not from SignModel, and no timestamp
        // parameter is sent; apptype is always the string "1".
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", TextUtils.getNowMinute())
                .params("interface_id", signModel.getInterface_id())
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params("title", title)
                .params("content", content)
                .params("contact", contact)
                .params("apptype", String.valueOf(1))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        if (response != null && response.body() != null) {
                            ContactUsQuery query = JsonUtils.fromJson(response.body(), ContactUsQuery.class);
                            if (query != null) {
                                String error = query.getCode();
                                // Only code "0" counts as success; a null or any other code,
                                // including a server message, shows the generic submit error.
                                if (error != null && error.equals("0")) {
                                    ToastUtils.showMessage("提交成功");
                                    // The screen closes on success, so the entered text is not
                                    // kept for another submission.
                                    finish();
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

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a transport failure the screen stays open with its input intact, so
                        // the user can retry.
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
