/*
 * Signs in to Tuya with a phone chosen from a spinner and a typed password, then stores the
 * credentials and opens the Tuya home screen. initView binds the views and click handlers before
 * initData seeds the spinner with the phone from Caches.getUserQuery(). The spinner's selection
 * listener is the only place mPhone is set, and login reads it. A successful login saves the
 * registered flag, phone and password in IndoorunitSharePreference, which TuyaMineFragment's
 * logout later clears. getPhone can append the room's contact phones to the same list and switches
 * whether the confirm button is clickable.
 */
package com.torronix.aomacommunity.framework.tuya.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.tuya.smart.android.user.bean.User;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.adapter.SPAdapter;
import com.torronix.aomacommunity.framework.tuya.bean.FindUser;
import com.torronix.aomacommunity.framework.tuya.forgetpsd.TuyaResetActivity;
import com.torronix.aomacommunity.framework.tuya.helper.FastJsonUtils;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.NetWork;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.listener.NetListener;
import com.torronix.aomacommunity.framework.tuya.regist.TuyaRegistActivity;

import java.util.ArrayList;
import java.util.List;

public class TuyaLoginActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    TextInputEditText etName;
    EditText etPwd;
    Button tvSure;
    Spinner spPhone;
    TextView tvForget;
    TextView tvRegist;

    /**
     * Spinner entries, shared with spAdapter; initData puts the cached user's phone in as the
     * first entry.
     */
    private List<String> mPhoneList = new ArrayList<String>();
    private SPAdapter spAdapter;
    /**
     * Assigned only by the spinner selection listener; login requires it to be exactly 11
     * characters long.
     */
    private String mPhone;
    private String mPsw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData uses spPhone, which initView binds.
        initView();
        initData();
    }

    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvLeftName = findViewById(R.id.tv_left_name);
        llBack = findViewById(R.id.ll_back);
        tvActivityName = findViewById(R.id.tv_activity_name);
        tvTopRight = findViewById(R.id.tv_top_right);
        etName = findViewById(R.id.et_name);
        etPwd = findViewById(R.id.et_pwd);
        tvSure = findViewById(R.id.tv_sure);
        spPhone = findViewById(R.id.sp_phone);
        tvForget = findViewById(R.id.tv_forget);
        tvRegist = findViewById(R.id.tv_regist);

        ivBack.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        tvForget.setOnClickListener(this);

        tvActivityName.setText("登录涂鸦");
        tvLeftName.setText("返回");

    }

    protected void initData() {
        mPhoneList.add(Caches.getUserQuery().getUserPhone());
        spAdapter = new SPAdapter(mContext, mPhoneList);
        spPhone.setAdapter(spAdapter);

        spPhone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the selected item from the spinner itself, so mPhone always holds one of
                // the mPhoneList entries.
                mPhone = (String) spPhone.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Asks the server for the room's users and adds their phones to the spinner list. It also
     * turns the confirm button's clickability on or off by whether any rows came back.
     */
    private void getPhone(String house_id) {
        NetWork.getInstance().findUser(house_id, new NetListener() {
            @Override
            public void onNetSuccess(String json) {
                FindUser findUser = FastJsonUtils.parseObject(json, FindUser.class);
                // With no rows the confirm button stops taking clicks. With rows it is re-enabled
                // and each non-empty contact phone is appended after the existing entries.
                if (findUser.getRows().size() == 0) {
                    tvSure.setClickable(false);
                } else {
                    tvSure.setClickable(true);
                    for (FindUser.RowsBean bean : findUser.getRows()) {
                        if (bean.getContacts_phone() != null && bean.getContacts_phone().length() > 0) {
                            mPhoneList.add(bean.getContacts_phone());
                        }
                    }
                    // A placeholder message is added only when the list still has no entries after
                    // the loop.
                    if (mPhoneList.size() == 0) {
                        mPhoneList.add("房间下暂无手机号,请去物业添加");
                    }

                }
            }

            @Override
            public void onNetError(String error) {
                LogUtils.e(error);
            }

            @Override
            public void onHttpError(String code) {
                LogUtils.e(code);
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_tuya_login;
    }

    /**
     * Checks the phone and the password, then signs in through TYHelper. Only a successful
     * callback stores the credentials and moves on.
     */
    private void login() {
        // The length must be exactly 11: a 10-character entry is rejected with a toast before the
        // password is checked.
        if (mPhone.length() != 11) {
            ToastUtils.showShort("手机号不合法");
            return;
        }
        if (!checkEt(etPwd)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        // Kept in a field so the success callback stores the same password that was sent.
        mPsw = etPwd.getText().toString();
        TYHelper.login(mPhone, mPsw, new TYHelper.LoginListener() {

            @Override
            public void onLoginSuccess(User user) {
                // These stored values are what TuyaMineFragment compares against and what its
                // logout resets.
                IndoorunitSharePreference.getInstance().setTuyaRegist(true);
                IndoorunitSharePreference.getInstance().setTuyaUsername(mPhone);
                IndoorunitSharePreference.getInstance().setTuyaPSW(mPsw);
                startActivity(TuyaHomeActivity.class);
                // Finishing means Back from the home screen does not return to this login screen.
                finish();
            }

            @Override
            public void onLoginError() {
                // A failed login is only logged; the user sees no message.
                LogUtils.e("error");
            }
        });


    }

    /**
     * Returns false for a missing view, missing text or empty text. A single space counts as
     * filled, since its length is 1.
     */
    private boolean checkEt(EditText et) {
        if (et == null) return false;
        if (et.getText() == null) return false;
        if (et.getText().toString() == null) return false;
        if (et.getText().toString().length() == 0) return false;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Both back views share the same handler and simply close the screen.
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sure:
                login();
                break;
            case R.id.tv_regist:
                startActivity(TuyaRegistActivity.class);
                // Registration replaces this screen, while the reset screen below opens on top of
                // it, so Back from there returns here.
                finish();
                break;
            case R.id.tv_forget:
                startActivity(TuyaResetActivity.class);
                break;
        }
    }
}
