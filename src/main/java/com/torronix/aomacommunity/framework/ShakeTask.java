/*
 * Turns a strong shake of the phone into a Bluetooth door opening. Once registered, the
 * accelerometer listener starts a three-second BLE scan. onLeScan collects named devices whose
 * addresses are in the cached device list, and the one with the strongest signal is connected
 * through BluetoothTask. When onDiscovered fires, the anonymous BluetoothTask.CallBack sends the
 * open-door password. A loading dialog and sounds mark progress; isShaking blocks overlapping
 * attempts, and isOpened decides whether a disconnect plays the failure sound.
 */
package com.torronix.aomacommunity.framework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.control.LoadingDialog;
import com.torronix.aomacommunity.framework.model.BluetoothDeviceQuery;
import com.torronix.aomacommunity.framework.utility.BluetoothUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;

import java.util.ArrayList;

public class ShakeTask implements SensorEventListener, BluetoothAdapter.LeScanCallback {
    private Context context;
    private Handler handler;
    private SensorManager sensorManager;
    private BluetoothTask.CallBack bluetoothCallBack;
    private MediaPlayer mediaPlayer;
    /**
     * True from the start of an attempt until a disconnect callback or an empty scan; while true,
     * further shakes are ignored.
     */
    private boolean isShaking = false;
    /**
     * These two flags are set by the two disconnect callbacks. Whichever callback arrives first
     * sees the other flag still false and dismisses the dialog and plays the sound, so this
     * happens once per connection; onConnect clears both flags.
     */
    private boolean isDisconnect = false;
    private boolean isDisconnected = false;
    /**
     * Set by a command 1 answer; keeps the failure sound from playing when the later disconnect
     * arrives.
     */
    private boolean isOpened = false;
    /**
     * Kept parallel with rssiList: rssiList.get(i) is the signal strength seen for
     * deviceList.get(i). Both lists are filled together and cleared together.
     */
    private ArrayList<BluetoothDevice> deviceList;
    private ArrayList<Integer> rssiList;
    private LoadingDialog dialog;

    public ShakeTask(Context context) {
        this.context = context;
        // Bound to the constructing thread's Looper; the scan timeout and the auto-disconnect run
        // there.
        handler = new Handler();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        deviceList = new ArrayList<BluetoothDevice>();
        rssiList = new ArrayList<Integer>();
        dialog = new LoadingDialog(context);
        bluetoothCallBack = new BluetoothTask.CallBack() {
            @Override
            public void onConnect() {
                super.onConnect();
                isDisconnect = false;
                isDisconnected = false;
            }

            @Override
            public void onDisconnect() {
                super.onDisconnect();
                isShaking = false;
                isDisconnect = true;
                if (isDisconnected == false) {
                    dialog.dismiss();
                    if (isOpened == false) {
                        playSound(R.raw.shake_failure);
                    }
                }
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                isShaking = false;
                isDisconnected = true;
                if (isDisconnect == false) {
                    dialog.dismiss();
                    if (isOpened == false) {
                        playSound(R.raw.shake_failure);
                    }
                }
            }

            @Override
            public void onDiscovered() {
                super.onDiscovered();
                // 开门密码取手机号后8位
                String phone = Caches.getUserQuery().getUserPhone();
                // Needs a phone of at least 8 characters whose last 8 are digits, otherwise
                // substring or parseInt throws. For example, a phone ending in 00123456 gives
                // 123456, because the leading zeros are lost.
                int openDoorPassWord = Integer.parseInt(phone.substring(phone.length() - 8, phone.length()));
                doOpenDoor(openDoorPassWord);
            }

            @Override
            public void onReadAnswer(byte[] frameHead, byte address, byte command, byte[] data, byte frameCheck) {
                super.onReadAnswer(frameHead, address, command, data, frameCheck);
                // Only an answer with command 1 counts as opened. Other answers change nothing,
                // leaving the 5-second disconnect to end the attempt.
                if (command == 1) {
                    isOpened = true;
                    dialog.dismiss();
                    ToastUtils.showMessage(R.string.shake_opened);
                    playSound(R.raw.shake_success);
                }
            }
        };
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // A reading above 17 in magnitude on any single axis counts as a shake; the axes are
            // not combined.
            if (Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17) {
                // Each of these gates ignores the shake silently: Bluetooth off, no cached
                // devices, or shaking turned off in Settings.
                if (BluetoothUtils.isBluetoothOpened()) {
                    BluetoothDeviceQuery query = Caches.getBluetoothDeviceQuery();
                    if (query != null && query.getRows().size() > 0) {
                        if (Settings.isShake()) {
                            if (isShaking == false) {
                                isShaking = true;
                                deviceList.clear();
                                rssiList.clear();
                                isOpened = false;
                                playSound(R.raw.shake);
                                // The dialog and the 3-second timeout are set up only if the scan
                                // actually started.
                                if (BluetoothUtils.startScan(this)) {
                                    dialog.setText(R.string.shake_opening);
                                    dialog.show();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BluetoothUtils.stopScan(ShakeTask.this);
                                            if (deviceList.size() > 0) {
                                                // 选择信号最强的设备
                                                int position = 0, rssi = 0;
                                                // Picks the first highest RSSI, because later ties
                                                // fail the strict comparison. For example, [-70,
                                                // -55, -55] selects index 1.
                                                for (int i = 0; i < rssiList.size(); i++) {
                                                    if (i == 0) {
                                                        position = i;
                                                        rssi = rssiList.get(i);
                                                    } else if (rssiList.get(i) > rssi) {
                                                        position = i;
                                                        rssi = rssiList.get(i);
                                                    }
                                                }
                                                BluetoothTask.getInstance().connect
                                                        (deviceList.get(position));
                                                // The connection is dropped after 5 seconds whether
                                                // or not the door opened, and the resulting
                                                // disconnect callback clears isShaking.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BluetoothTask.getInstance().disconnect();
                                                    }
                                                }, 5 * 1000);
                                            } else {
                                                // Nothing matched during the scan, so the attempt
                                                // ends here without any Bluetooth callback.
                                                isShaking = false;
                                                dialog.dismiss();
                                                playSound(R.raw.shake_failure);
                                            }

                                        }
                                    }, 3 * 1000);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte scanRecordBytes[]) {
        if (device != null) {
            String name = device.getName();
            // Skips unnamed devices and repeats. BluetoothDevice equality is by address, so the
            // same device seen again adds nothing.
            if (TextUtils.isEmpty(name) == false && deviceList.contains(device) == false) {
                BluetoothDeviceQuery query = Caches.getBluetoothDeviceQuery();
                // Only addresses listed in the cached query are kept.
                if (query != null && query.contains(device.getAddress())) {
                    deviceList.add(device);
                    rssiList.add(rssi);
                }
            }
        }
    }

    public void register() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Installs this task's callback on BluetoothTask, replacing whatever callback was set
        // before.
        BluetoothTask.getInstance().setCallBack(bluetoothCallBack);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
        // Clears BluetoothTask's callback whoever set it, so the connect, disconnect and answer
        // events above stop reaching this task.
        BluetoothTask.getInstance().setCallBack(null);
    }

    private void playSound(int resId) {
        // Each call creates a new player and overwrites the field without stopping an earlier one.
        mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
                // Clears the field only if no newer sound has replaced it, so a finishing old
                // player cannot null a player that is still running.
                if (mediaPlayer == player) {
                    mediaPlayer = null;
                }
            }
        });
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
    }

    private void doOpenDoor(int openDoorPassWord) {
        // A false return is shown as a Bluetooth error toast; the dialog stays open until a
        // disconnect or a command 1 answer.
        if (BluetoothTask.getInstance().openDoor(openDoorPassWord) == false) {
            ToastUtils.showMessage(R.string.error_bluetooth);
        }
    }
}
