/*
 * Shows the property-service menu, where each row opens its own screen and the face-enrolment row
 * is gated by a server check. onCreate binds the views, routes all their clicks to onClick, and
 * posts a signed request through netFaceCheck. That request's callback writes face_check and
 * message, and onClick later reads them to either open IncludeFaceActivity or show the stored
 * message. The check runs once per creation, so the row reflects whatever reply has arrived by the
 * time it is tapped.
 */
package com.torronix.aomacommunity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.control.TopBarView;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.model.UserFacePicCreate;
import com.torronix.aomacommunity.framework.utility.JsonUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

/**
 * Acts as the click listener for every row, so a single onClick dispatches by view identity.
 */
public class PropertyServiceActivity extends BaseActivity implements android.view.View.OnClickListener {


    private TopBarView topBarView;
    private Button btnBack;
    private TextView textMiddle;
    private LinearLayout barNotice, barRepair, barPass, barVisiting, barProperty, barPay,barComplaint,barMassAdjustMent,barHelp,barEvent,property_baojing;
    private LinearLayout property_include_face;
    /**
     * Set only by the face-check callback and false until then, so the face row shows a toast
     * instead of opening the face screen until a reply with code "0" arrives.
     */
    private boolean face_check;
    /**
     * Text shown when the face row is tapped while face_check is false: the server's message for
     * code "1", or the network-error string when the request fails.
     */
    private String message;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_property_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topBarView = (TopBarView) findViewById(R.id.property_service_top_bar);
        // The title and back button sit inside the top bar's own middle and left containers, so
        // they are looked up through those containers rather than on the activity.
        textMiddle = (TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = (Button) topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);

        barNotice = (LinearLayout)findViewById(R.id.property_service_bar_notice);
        barRepair = (LinearLayout)findViewById(R.id.property_service_bar_repair);
        barPass = (LinearLayout)findViewById(R.id.property_service_bar_pass);
        barVisiting = (LinearLayout)findViewById(R.id.property_service_bar_visiting);
        barProperty = (LinearLayout)findViewById(R.id.property_service_bar_property);
        barPay = (LinearLayout)findViewById(R.id.property_service_bar_pay);
        barComplaint = (LinearLayout)findViewById(R.id.property_service_complaint_exposure);
        barMassAdjustMent = (LinearLayout)findViewById(R.id.property_service_mass_adjustment);
        barHelp = (LinearLayout)findViewById(R.id.property_help);
        barEvent = (LinearLayout)findViewById(R.id.property_service_event);
        property_baojing = (LinearLayout)findViewById(R.id.property_baojing);
        property_include_face = (LinearLayout)findViewById(R.id.property_include_face);

        textMiddle.setText(R.string.property_service_top_bar_title);

        // Each row registers this activity as its listener; a view added here also needs a branch
        // in onClick, or its taps do nothing.
        btnBack.setOnClickListener(this);
        barNotice.setOnClickListener(this);
        barRepair.setOnClickListener(this);
        barPass.setOnClickListener(this);
        barVisiting.setOnClickListener(this);
        barProperty.setOnClickListener(this);
        barPay.setOnClickListener(this);
        barComplaint.setOnClickListener(this);
        barMassAdjustMent.setOnClickListener(this);
        barHelp.setOnClickListener(this);
        barEvent.setOnClickListener(this);
        property_baojing.setOnClickListener(this);
        property_include_face.setOnClickListener(this);

        // Runs once per onCreate; the result is kept in fields rather than fetched again on each
        // tap.
        netFaceCheck();

    }

    /**
     * Posts the face-status query for the cached user's phone with isup set to "y"; one SignModel
     * supplies the header, date, interface id and timestamp for this request.
     */
    private void netFaceCheck() {
        String url = UserFacePicCreate.URL;
        SignModel signModel = new SignModel();
        OkGo.<String>post(url)
                .headers(signModel.getSignKey(), signModel.getSign())
                .params("in_date", signModel.getIn_date())
                .params("interface_id", signModel.getInterface_id())
                .params("isup","y")
                .params("user_phone", Caches.getUserQuery().getUserPhone())
                .params(signModel.getTimestampKey(), signModel.getTimestamp())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // An empty response or a body that does not parse leaves face_check and
                        // message unchanged.
                        if (response != null && response.body() != null) {
                            UserFacePicCreate userFacePicCreate = JsonUtils.fromJson(response.body(),UserFacePicCreate.class);
                            if (userFacePicCreate != null){
                                String code = userFacePicCreate.getCode();
                                // Code "0" unlocks the face row; code "1" keeps it locked and
                                // stores the server's explanation; any other code changes nothing.
                                if (code.equals("0")){
                                    face_check = true;
                                }else if (code.equals("1")){
                                    face_check = false;
                                    message = userFacePicCreate.getMessage();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request locks the row and prepares the network-error text for
                        // the toast.
                        face_check = false;
                        message = getString(R.string.error_network);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the fields bound in onCreate; each branch starts
        // one screen except back, which closes this one.
        if (v == btnBack) {
            finish();
        } else if (v == barNotice) {
            startActivity(new Intent(PropertyServiceActivity.this, NoticeListActivity.class));
        } else if (v == barRepair) {
            startActivity(new Intent(PropertyServiceActivity.this, RepairListActivity.class));
        } else if (v == barPass) {
            startActivity(new Intent(PropertyServiceActivity.this, PassListActivity.class));
        } else if (v == barVisiting) {
            startActivity(new Intent(PropertyServiceActivity.this, VisitingListActivity.class));
        } else if (v == barProperty) {
            startActivity(new Intent(PropertyServiceActivity.this, PropertyActivity.class));
        } else if (v == barPay) {
            startActivity(new Intent(PropertyServiceActivity.this, AliPayActivity.class));
        } else if (v == barComplaint){
            startActivity(new Intent(PropertyServiceActivity.this,PropertyComplaintListActivity.class));
        } else if (v == barMassAdjustMent){
            startActivity(new Intent(PropertyServiceActivity.this,PropertyMassAdjustmentListActivity.class));
        }else if (v == barHelp){
            startActivity(new Intent(PropertyServiceActivity.this,PropertyHelpListActivity.class));
        } else if (v == barEvent){
            startActivity(new Intent(PropertyServiceActivity.this,PropertyEventListActivity.class));
        } else if (v == property_baojing){
            startActivity(new Intent(PropertyServiceActivity.this,IndoorAlarmListActivity.class));
        } else if (v == property_include_face){
            // Uses the latest face-check result; before any reply face_check is still false.
            if (face_check){
                startActivity(new Intent(PropertyServiceActivity.this,IncludeFaceActivity.class));
            }else {
                ToastUtils.showMessage(message);
            }
        }
    }

}
