/*
 * Registers a new account with the Tuya user SDK using a phone number, a verification code and a
 * password. onCreate binds the views and then fills the phone spinner with the cached user's
 * number, and choosing a spinner item sets mPhone, which both getCode and login read. getCode asks
 * TYHelper for a code and, once it is sent, starts a 60-second countdown that locks the get-code
 * button. login checks the phone, password and code in that order before calling
 * TYHelper.registWithPhone. When registration succeeds it stores the registered flag and
 * credentials in IndoorunitSharePreference, opens TuyaHomeActivity and finishes.
 */
package com.torronix.aomacommunity.framework.tuya.regist;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.adapter.SPAdapter;
import com.torronix.aomacommunity.framework.tuya.bean.FindUser;
import com.torronix.aomacommunity.framework.tuya.helper.FastJsonUtils;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.NetWork;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.listener.NetListener;

import java.util.ArrayList;
import java.util.List;

public class TuyaRegistActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    EditText etPwd;
    EditText etCode;
    TextView tvGetcode;
    Button tvSure;
    Spinner spPhone;
    /**
     * Set only by the spinner's selection listener; getCode and login call length() on it, so both
     * depend on a selection having been delivered first.
     */
    private String mPhone;
    private String mPsw;
    TextInputEditText etName;
    private SPAdapter spAdapter;
    private List<String> mPhoneList = new ArrayList<>();
    /**
     * Kept as a field so onDestroy can cancel a countdown that is still running; each successful
     * code request replaces it with a new timer.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvLeftName = (TextView) findViewById(R.id.tv_left_name);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        tvTopRight = (TextView) findViewById(R.id.tv_top_right);
        etName = (TextInputEditText) findViewById(R.id.et_name);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetcode = (TextView) findViewById(R.id.tv_getcode);
        tvSure = (Button) findViewById(R.id.tv_sure);
        spPhone = (Spinner) findViewById(R.id.sp_phone);
        llBack.setOnClickListener(TuyaRegistActivity.this);
        ivBack.setOnClickListener(TuyaRegistActivity.this);
        tvGetcode.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        tvActivityName.setText("注册涂鸦");
        tvLeftName.setText("返回");
    }

    /**
     * The spinner list starts with a single entry, the phone number from Caches.getUserQuery(),
     * and the adapter reads from this same list instance.
     */
    protected void initData() {
        //获取用户可用的手机号码
        mPhoneList.add(Caches.getUserQuery().getUserPhone());

        spAdapter = new SPAdapter(mContext, mPhoneList);
        spAdapter = new SPAdapter(mContext, mPhoneList);
        spPhone.setAdapter(spAdapter);
        spPhone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPhone = (String) spPhone.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Queries the property's users for buildingId and appends each non-empty contacts_phone to
     * mPhoneList. If the result has zero rows, the confirm button is made unclickable and nothing
     * is added. Otherwise the button is made clickable, and a placeholder message is added only if
     * the list is still empty after the loop. Network and HTTP errors are only logged.
     */
    private void getPhone(String buildingId) {
        //获取物业手机号码列表
        NetWork.getInstance().findUser(buildingId, new NetListener() {
            @Override
            public void onNetSuccess(String json) {
                FindUser findUser = FastJsonUtils.parseObject(json, FindUser.class);
                if (findUser.getRows().size() == 0) {
                    tvSure.setClickable(false);
                    return;
                }
                tvSure.setClickable(true);
                for (FindUser.RowsBean item : findUser.getRows()) {
                    if (item.getContacts_phone() != null && item.getContacts_phone().length() > 0) {
                        mPhoneList.add(item.getContacts_phone());
                    }
                }
                if (mPhoneList.size() == 0) {
                    mPhoneList.add("房间下暂无手机号,请去物业添加");
                }
            }

            @Override
            public void onNetError(String msg) {
                LogUtils.e(msg);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtils.e(msg);
            }
        });
    }

    /**
     * Validation runs in a fixed order, phone then password then code, and stops at the first
     * failure with a toast, so no network call is made on bad input. For example, a 10-digit phone
     * such as 1380013800 fails the length check before the fields are read.
     */
    private void login() {
        if (mPhone.length() != 11) {
            ToastUtils.showShort("手机号不合法");
            return;
        }
        if (checkEt(etPwd)) {
            mPsw = etPwd.getText().toString();
        } else {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        String code;
        if (checkEt(etCode)) {
            code = etCode.getText().toString();
        } else {
            ToastUtils.showShort("验证码不能为空");
            return;
        }
        TYHelper.registWithPhone(mPhone, code, mPsw, new IRegisterCallback() {
            @Override
            public void onSuccess(User user) {
                LogUtils.e("succcess" + user);
                // Records that registration happened and keeps the phone as username together with
                // the password before moving to the home screen and closing this one.
                IndoorunitSharePreference.getInstance().setTuyaRegist(true);
                IndoorunitSharePreference.getInstance().setTuyaUsername(mPhone);
                IndoorunitSharePreference.getInstance().setTuyaPSW(mPsw);
                startActivity(TuyaHomeActivity.class);
                finish();
            }

            @Override
            public void onError(String code, String error) {
                // Failures are logged and shown to the user with the SDK's code and message joined
                // by dashes.
                LogUtils.e("onError" + code + "----" + error);
                ToastUtils.showShort(code + "-----" + error);
            }
        });
    }

    /**
     * Only an exactly 11-character phone triggers a request. If the SDK reports an error, it is
     * only logged, and the countdown does not start, so the button stays usable.
     */
    private void getCode() {
        if (mPhone.length() == 11) {
            TYHelper.getCode(mPhone, new IValidateCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showShort("验证码已发送");
                    countdown();
                }

                @Override
                public void onError(String code, String error) {
                    LogUtils.e("onError" + code + "----" + error);
                }
            });
        } else {
            ToastUtils.showShort("手机号格式不对");
        }

    }

    /**
     * Counts down from 60000 ms in 1000 ms ticks. The label shows whole seconds left through
     * integer division, so 59500 ms displays as 59s. While it runs, the button is disabled and
     * greyed, and onFinish restores its text, colour and clickability.
     */
    private void countdown() {
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The null checks keep ticks from touching a view that was never bound.
                if (tvGetcode != null) {
                    tvGetcode.setClickable(false);
                    tvGetcode.setEnabled(false);
                    tvGetcode.setText(millisUntilFinished / 1000 + "s");
                    tvGetcode.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void onFinish() {
                if (tvGetcode != null) {
                    tvGetcode.setText("重新获取");
                    tvGetcode.setTextColor(Color.parseColor("#E94715"));
                    tvGetcode.setClickable(true);
                    tvGetcode.setEnabled(true);
                }
                cancel();
            }
        }.start();
    }

    /**
     * Returns true only for a non-null field holding at least one character; whitespace-only input
     * such as a single space counts as filled.
     */
    private boolean checkEt(EditText editText) {
        if (editText == null) return false;
        if (editText.getText() == null) return false;
        if (editText.getText().toString() == null) return false;
        if (editText.getText().toString().length() == 0) return false;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from updating the label after the
        // screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_tuya_regist;
    }

    @Override
    public void onClick(View v) {
        // Both back views close the screen, the confirm button runs login and the get-code label
        // runs getCode.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sure:
                login();
                break;
            case R.id.tv_getcode:
                getCode();

            default:
                break;
        }
    }
}
