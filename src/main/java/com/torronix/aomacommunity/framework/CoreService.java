/*
 * Runs as a background service that keeps the socket connection in step with network state and
 * reacts to app-wide broadcasts. onCreate registers one receiver for connectivity changes, the
 * minute tick, logout and the two door results, then takes a partial wake lock; onDestroy stops
 * the socket and undoes both. onStartCommand starts the socket and AssistService and asks to be
 * restarted if killed. Logout clears stored and cached user state, reopens LoginActivity and stops
 * the service.
 */
package com.torronix.aomacommunity.framework;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.NetworkUtils;
import com.torronix.aomacommunity.framework.utility.ToastUtils;
import com.torronix.aomacommunity.ui.LoginActivity;

public class CoreService extends Service {

	public static final int ID = 0x1001;
	private BroadcastReceiver coreReceiver;
	/**
	 * Acquired in onCreate without a timeout, so the CPU stays awake until releaseWakeLock runs in
	 * onDestroy.
	 */
	private PowerManager.WakeLock wakeLock;
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		// 网络改变广播
		intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		// 分钟改变广播
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		// 应用退出广播
		intentFilter.addAction(Constants.ACTION_APP_LOGOUT);

		// 开门成功广播
		intentFilter.addAction(Constants.ACTION_OPEN_DOOR_SUCCESS);
		// 开门失败广播
		intentFilter.addAction(Constants.ACTION_OPEN_DOOR_FAILURE);
		coreReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
					// The socket starts when the network is connected and stops when it is lost.
					// onStartCommand also starts it.
					if (NetworkUtils.isNetworkConnected(CoreService.this)) {
						SocketTask.start();
					} else {
						SocketTask.stop();
					}
				} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
					// The time tick arrives once a minute and only reaches receivers registered in
					// code, as this one is, so heartbeats continue for as long as the service
					// lives.
					SocketTask.heartbeat();
				} else if (intent.getAction().equals(Constants.ACTION_APP_LOGOUT)) {
					//用户退出登录后，提亚相关参数的清空
					IndoorunitSharePreference.getInstance().setTuyaRegist(false);
					IndoorunitSharePreference.getInstance().setTuyaUsername("");
					IndoorunitSharePreference.getInstance().setTuyaPSW("");
					IndoorunitSharePreference.getInstance().setTuyaRoomId("");
					IndoorunitSharePreference.getInstance().setTuyaHomeid(0L);
					IndoorunitSharePreference.getInstance().setTuyaGwWifi("");
					IndoorunitSharePreference.getInstance().setTuyaGw("");
					//把存入到内存中userquery清除
					Caches.setUserQuery("");
					// Activities are closed before the login screen opens. FLAG_ACTIVITY_NEW_TASK
					// is needed because a Service has no task to launch into. stopSelf then leads
					// to onDestroy.
					ActivityManager.removeAll();
					Intent intentNew = new Intent(CoreService.this, LoginActivity.class);
					intentNew.setAction(Constants.ACTION_APP_LOGOUT);
					intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentNew);
					stopSelf();
				} else if (intent.getAction().equals(Constants.ACTION_OPEN_DOOR_SUCCESS)) {
					ToastUtils.showMessage(R.string.open_door_success);
					MediaPlayer mediaPlayer = MediaPlayer
							.create(context, R.raw.open_door_success);
					// Each broadcast creates a new player, and releasing it on completion frees
					// that player once the sound ends.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mediaPlayer.start();

				} else if (intent.getAction().equals(Constants.ACTION_OPEN_DOOR_FAILURE)) {
					ToastUtils.showMessage(R.string.open_door_failure);
					MediaPlayer mediaPlayer = MediaPlayer
							.create(context, R.raw.open_door_failure);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mediaPlayer.start();
				}
			}
		};
		// From API 33 the receiver is registered as not exported, so other apps cannot send it the
		// custom actions. System broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(coreReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(coreReceiver, intentFilter);
		}
		acquireWakeLock();
	}

	@Override
	public int onStartCommand(Intent intent,int flags, int startId) {
		LogUtils.info(CoreService.class, "onStartCommand");
		SocketTask.start();
		startService(new Intent(this, AssistService.class));
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand and restarts the socket.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtils.info(CoreService.class, "onDestroy");
		SocketTask.stop();
		releaseWakeLock();
		unregisterReceiver(coreReceiver);
		super.onDestroy();
	}

	// 保持CPU唤醒状态
	private void acquireWakeLock() {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CoreService.class.getName());
		wakeLock.acquire();
		LogUtils.info(CoreService.class, "acquireWakeLock");
	}
	// 解除保持CPU唤醒状态
	private void releaseWakeLock() {
		wakeLock.release();
		LogUtils.info(CoreService.class, "releaseWakeLock");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
