/*
 * Password reset screen that works by SMS verification code. A spinner lists phone numbers: it
 * starts with the cached user's phone, and getPhone can add contact numbers returned by a user
 * lookup. The spinner's selection listener writes the shared mPhone field, which both button
 * actions read. The get-code button sends a code to an 11-character number and, once the send
 * succeeds, starts a 60-second countdown that disables the button. The confirm button checks the
 * phone, the new password and the code, then calls TYHelper.resetWithPhone, and it closes the
 * screen on success. onDestroy stops any countdown still running.
 */
package com.torronix.aomacommunity.framework.tuya.forgetpsd;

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
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.control.BaseActivity;
import com.torronix.aomacommunity.framework.tuya.adapter.SPAdapter;
import com.torronix.aomacommunity.framework.tuya.bean.FindUser;
import com.torronix.aomacommunity.framework.tuya.helper.FastJsonUtils;
import com.torronix.aomacommunity.framework.tuya.helper.NetWork;
import com.torronix.aomacommunity.framework.tuya.helper.TYHelper;
import com.torronix.aomacommunity.framework.tuya.listener.NetListener;

import java.util.ArrayList;
import java.util.List;

/*
 * <b>描述：重置密码</b><br><br>
 */
public class TuyaResetActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvLeftName;
    LinearLayout llBack;
    TextView tvActivityName;
    TextView tvTopRight;
    TextInputEditText etName;
    EditText etPwd;
    EditText etCode;
    TextView tvGetcode;
    Button tvSure;
    Spinner spPhone;


    /**
     * Phone number used for both the code and the reset. Only the spinner selection listeners
     * write it, so it holds whatever entry the spinner last reported.
     */
    private String mPhone;                    //手机号码
    /**
     * Backing list for the spinner. getPhone appends to it without clearing it, so the cached
     * user's phone stays first.
     */
    private List<String> mPhoneList = new ArrayList<>();
    private SPAdapter spAdapter;
    /**
     * Kept in a field so onDestroy can stop a countdown that is still running.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData sets the adapter on spPhone, which
        // initView looks up.
        initView();
        initData();
    }


    /**
     * 标题栏
     */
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
        llBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvGetcode.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        tvActivityName.setText("重置密码");
        tvLeftName.setText("返回");

    }

    protected void initData() {
        // The cached user's phone becomes the first entry, and so the one the spinner selects by
        // default.
        mPhoneList.add(Caches.getUserQuery().getUserPhone());
        spAdapter = new SPAdapter(mContext, mPhoneList);
        spPhone.setAdapter(spAdapter);
        spPhone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selected item back from the spinner, which gives the same string as
                // mPhoneList at that position.
                mPhone = (String) spPhone.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /*
     * 查询该用户的其它手机号码
     * */
    private void getPhone(String phoneNumber) {
        // Asks the network helper for users matching the given number; the result arrives in the
        // callbacks below as JSON and is parsed into FindUser.
        NetWork.getInstance().findUser(phoneNumber, new NetListener() {
            @Override
            public void onNetSuccess(String result) {
                FindUser findUser = FastJsonUtils.parseObject(result, FindUser.class);
                // No matching rows leaves the confirm button unclickable; any rows make it
                // clickable again.
                if (findUser.getRows().size() == 0) {
                    tvSure.setClickable(false);
                } else {
                    tvSure.setClickable(true);
                    for (FindUser.RowsBean rows : findUser.getRows()) {
                        // Contacts with a null or empty phone are skipped, so only real numbers
                        // reach the spinner.
                        if (rows.getContacts_phone() != null && rows.getContacts_phone().length() > 0) {
                            mPhoneList.add(rows.getContacts_phone());
                        }
                    }
                    if (mPhoneList.size() == 0) {
                        mPhoneList.add("房间下暂无手机号,请去物业添加");
                    }
                    // A new adapter is built over the grown list, and the listener is attached
                    // again so that selections keep updating mPhone.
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
            }

            @Override
            public void onNetError(String error) {
                // Failures are only logged, so the spinner and the confirm button keep their
                // current state.
                LogUtils.e(error);

            }

            @Override
            public void onHttpError(String error) {
                LogUtils.e(error);
            }
        });

    }


    private void regist() {
        // The checks run in this order: phone length, new password, code. The first one that fails
        // shows a toast and stops; for example, a 10-character number stops here.
        if (mPhone.length() != 11) {
            ToastUtils.showShort("手机号不合法");
            return;
        }
        if (!checkEt(etPwd)) {
            ToastUtils.showShort("新密码不能为空");
            return;
        }
        String password = etPwd.getText().toString();
        if (!checkEt(etCode)) {
            ToastUtils.showShort("验证码不能为空");
            return;
        }
        String code = etCode.getText().toString();
        // On success the activity closes. On error, the SDK's two strings are shown together in a
        // toast and the screen stays open for another attempt.
        TYHelper.resetWithPhone(mPhone, code, password, new IResetPasswordCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort("重置成功");
                finish();
            }

            @Override
            public void onError(String s, String s1) {
                LogUtils.e("onError" + s + "----" + s1);
                ToastUtils.showShort(s + "-----" + s1);
            }
        });
    }

    /**
     * 验证码重新获取倒计时 60秒
     **/
    private void countdown() {
        // Counts down 60000 ms in 1000 ms steps. Integer division turns the time left into whole
        // seconds, so 45500 ms shows as "45s".
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The null check stops the callbacks from touching a view that was never bound.
                if (tvGetcode != null) {
                    tvGetcode.setClickable(false);
                    // Disabling the button again on every tick keeps it inactive for the whole
                    // countdown.
                    tvGetcode.setEnabled(false);
                    tvGetcode.setText((millisUntilFinished / 1000) + "s");
                    tvGetcode.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void onFinish() {
                if (tvGetcode != null) {
                    // When the countdown ends, the button gets its retry text and active colour
                    // back and can be pressed again.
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
     * 获取验证码
     **/
    private void getCode() {
        // Only an 11-character number is sent. The countdown starts only after the SDK reports
        // success, so a failed send leaves the button usable.
        if (mPhone.length() == 11) {
            TYHelper.getCode(mPhone, new IValidateCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.e("succcess");
                    countdown();
                }

                @Override
                public void onError(String code, String error) {
                    // Send failures are only logged; the user sees no toast.
                    LogUtils.e("onError" + code + "----" + error);
                }
            });
        } else {
            ToastUtils.showShort("手机号格式不对");
        }

    }

    /**
     * Returns true only when the field exists and holds at least one character; whitespace counts
     * as content.
     */
    private boolean checkEt(EditText editText) {
        if (editText == null) {
            return false;
        }
        if (editText.getText() == null) {
            return false;
        }
        if (editText.getText().toString() == null) {
            return false;
        }
        if (editText.getText().toString().length() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public int getContentLayoutId() {
        // Layout resource for this screen, returned through the BaseActivity override.
        return R.layout.activity_tuya_reset;
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps its callbacks from running against views after the screen is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back views fall through to the same branch and close the screen.
            case R.id.ll_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getcode:
                getCode();
                break;
            case R.id.tv_sure:
                regist();
                break;
        }
    }
}
