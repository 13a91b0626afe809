/*
 * Base screen for the app's activities: it nests each subclass's content layout inside a shared
 * frame, records the activity in ActivityManager, and adds slide transitions to activity starts
 * and to finish. One internal broadcast receiver lives from onCreate to onDestroy. It toggles
 * optional network and Bluetooth bars and forwards each broadcast to one receiver a subclass may
 * supply through registerReceiver. Between onResume and onPause it also listens to the
 * accelerometer, and a hard shake, when enabled in Settings, sends an open-door request for the
 * user's default unit.
 */
package com.torronix.aomacommunity.framework.control;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.ActivityManager;
import com.torronix.aomacommunity.framework.AntiShake;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.CoreService;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.framework.SocketTask;
import com.torronix.aomacommunity.framework.utility.BluetoothUtils;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.NetworkUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

public abstract class BaseActivity extends FragmentActivity implements SensorEventListener {

    /**
     * Optional bars attached by the subclass; while null, connectivity and Bluetooth changes are
     * only logged.
     */
    private NetBarView netBarView;
    private BluetoothBarView bluetoothBarView;

    private BroadcastReceiver internalReceiver;
    /**
     * At most one receiver supplied by the subclass; each broadcast the internal receiver gets is
     * passed on to it.
     */
    private BroadcastReceiver externalReceiver;
    private IntentFilter internalFilter;
    private IntentFilter externalFilter;
    public Context mContext;
    private SensorManager mSensorMgr;
    private Vibrator mVibrator;

    public abstract int getContentLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化context为上下文对象
        mContext = this;
        // 先加载父布局
        setContentView(R.layout.layout_activity_base);
        // 如果内容布局存在
        if (getContentLayoutId() != 0) {
            // 把内容布局添加到父布局的容器中
            LayoutInflater.from(this).inflate(getContentLayoutId(),
                    (FrameLayout) findViewById(R.id.activity_base));
        }

        ActivityManager.add(this);
        // Registered here and removed in onDestroy, so network and Bluetooth changes reach this
        // screen even while it is paused.
        registerReceiver();
        // Both services come from the application context, not from this activity.
        mSensorMgr = (SensorManager) AomaCommunity.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) AomaCommunity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts shake detection only while in the foreground; onPause stops it, so background
        // activities never open doors.
        register();
        if (Settings.isSelfStarting()) {
            startService(new Intent(this, CoreService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister();
    }

    @Override
    protected void onDestroy() {
        // Must run before super.onDestroy so the internal receiver is not left registered.
        unregisterReceiver();
        ActivityManager.remove(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // 界面消失的动画
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 界面出现的动画
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void startActivity(Class<?> c) {
        // Goes through the overridden startActivity, so the slide-in animation applies here too.
        startActivity(new Intent(this, c));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // 界面出现的动画
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Replaces the previous external receiver and filter, then re-registers the internal one.
     * Clearing internalFilter during unregister makes the rebuild adopt the new filter. The
     * caller's receiver is never registered itself, and it also gets the connectivity and
     * Bluetooth broadcasts even if its filter did not list them.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        externalReceiver = receiver;
        externalFilter = filter;
        unregisterReceiver();
        return registerReceiver();
    }

    public static void setViewGone(View view) {
        // Skips the call when the view is already gone, so repeated calls cause no extra
        // visibility change.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setViewVisible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void onNetworkSuccess() {
        LogUtils.info(BaseActivity.class, "Network Success!");
        if (netBarView != null) {
            netBarView.setVisibility(View.GONE);
        }
    }

    public void onNetworkFailure() {
        LogUtils.info(BaseActivity.class, "Network Failure!");
        if (netBarView != null) {
            netBarView.setVisibility(View.VISIBLE);
        }
    }

    public void onBluetoothOpened() {
        LogUtils.info(BaseActivity.class, "Bluetooth Opened!");
        if (bluetoothBarView != null) {
            bluetoothBarView.setVisibility(View.GONE);
        }
    }

    public void onBluetoothClosed() {
        LogUtils.info(BaseActivity.class, "Bluetooth Closed!");
        if (bluetoothBarView != null) {
            bluetoothBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike enabledBluetoothBar, this does not sync the bar's visibility now; it changes on the
     * next connectivity broadcast.
     */
    public void enabledNetBar(NetBarView netBarView) {
        this.netBarView = netBarView;
    }

    /**
     * Hides the bar and drops the reference so later network callbacks leave it untouched.
     */
    public void disabledNetBar() {
        if (netBarView != null) {
            netBarView.setVisibility(View.GONE);
            netBarView = null;
        }
    }

    public void enabledBluetoothBar(BluetoothBarView bluetoothBarView) {
        this.bluetoothBarView = bluetoothBarView;
        if (bluetoothBarView != null) {
            // Matches the bar to the current adapter state at once rather than waiting for a
            // state-change broadcast.
            if (BluetoothUtils.isBluetoothOpened()) {
                this.bluetoothBarView.setVisibility(View.GONE);
            } else {
                this.bluetoothBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void disabledBluetoothBar() {
        if (bluetoothBarView != null) {
            bluetoothBarView.setVisibility(View.GONE);
            bluetoothBarView = null;
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm
                = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the focused view's window token; with no focused view nothing is hidden.
            View view = getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private Intent registerReceiver() {
        if (internalReceiver == null) {
            internalReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        if (NetworkUtils.isNetworkConnected(BaseActivity.this)) {
                            onNetworkSuccess();
                        } else {
                            onNetworkFailure();
                        }
                    } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        // The default 0 matches neither STATE_ON nor STATE_OFF, so a missing extra
                        // and the turning-on or turning-off states are ignored.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        if (state == BluetoothAdapter.STATE_ON) {
                            onBluetoothOpened();
                        } else if (state == BluetoothAdapter.STATE_OFF) {
                            onBluetoothClosed();
                        }
                    }

                    // Forwarded after the bars are updated, for every action the filter admits.
                    if (externalReceiver != null) {
                        externalReceiver.onReceive(context, intent);
                    }
                }
            };
        }

        if (internalFilter == null) {
            // Without an external filter, a fresh filter with only the two built-in actions is
            // used. Otherwise the caller's filter object itself is reused and gets those actions
            // added, so the bars keep working.
            if (externalFilter == null) {
                internalFilter = new IntentFilter();
                internalFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                internalFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            } else {
                internalFilter = externalFilter;
                if (!internalFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    internalFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                }
                if (!internalFilter.hasAction(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    internalFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                }
            }
        }

        return super.registerReceiver(internalReceiver, internalFilter);
    }

    private void unregisterReceiver() {
        // The null check prevents a second unregister, which Android rejects for a receiver that
        // is not registered. Nulling both fields makes the next registration build a new receiver
        // and filter.
        if (internalReceiver != null) {
            super.unregisterReceiver(internalReceiver);
            internalReceiver = null;
            internalFilter = null;
        }
    }

    public void register() {
        if (mSensorMgr != null) {
            // Uses the device's default accelerometer at the normal delay rate.
            mSensorMgr.registerListener(this,
                    mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (mSensorMgr != null) {
            mSensorMgr.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Shake-to-open is a user setting; when it is off every event is dropped before any work.
        if (!Settings.isShakeShake()) {
            return;
        }
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Accelerometer values are in m/s² and include gravity. At rest, Z is about 9.8, below
            // 15, so gravity alone never triggers. A reading of (2, 16, 9) passes because Y
            // exceeds 15.
            float v = 15.0f;
            try {
                if (Math.abs(values[0]) > v || Math.abs(values[1]) > v || Math.abs(values[2]) > v) {
                    //防抖动
                    if (AntiShake.check()) {
                        return;
                    }
                    // The default unit is stored per user, keyed by the cached user's phone.
                    String unit = Settings.getKeyUnit(Caches.getUserQuery().getUserPhone());
                    if (!TextUtils.isEmpty(unit)) {
                        SocketTask.openDoor(unit);
                        if (mVibrator != null) {
                            mVibrator.vibrate(500);
                        }
                    } else {
                        ToastUtils.showMessage(" 点击首页单元机，设置默认钥匙后，摇一摇可开门!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
