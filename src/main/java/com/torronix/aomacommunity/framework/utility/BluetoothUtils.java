/*
 * Starts and stops Bluetooth LE scans on the device's default adapter. Both calls act only when
 * the adapter exists and is enabled and the callback is non-null. Stopping needs the same callback
 * object that started the scan.
 */
package com.torronix.aomacommunity.framework.utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;

/**
 * 蓝牙设备工具类
 */
public class BluetoothUtils{
	/**
	 * Fetched once when the class loads. It is null on hardware without Bluetooth, which
	 * isBluetoothOpened checks first.
	 */
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


	/**
	 * 判断是否打开蓝牙
	 *
	 * @return 返回boolean
	 **/
	public static boolean isBluetoothOpened() {
		return (bluetoothAdapter != null) && (bluetoothAdapter.isEnabled());
	}

	/**
	 * 开始搜索蓝牙,建议在调用startScan的Activity销毁时,调用stopScan方法停止搜索
	 * 
	 * @param leScanCallback 回调函数
	 * @return 返回boolean
	 **/
	public static boolean startScan(LeScanCallback leScanCallback) {
		// Returns false without scanning if Bluetooth is off or the callback is null.
		if( isBluetoothOpened() && (leScanCallback != null) ) {
			LogUtils.info(BluetoothUtils.class,"Start Scan Bluetooth Devices!");
			return bluetoothAdapter.startLeScan(leScanCallback);
		}

		return false;
	}

	/**
	 * 停止搜索蓝牙
	 *
	 * @param leScanCallback 回调函数
	 **/
	public static void stopScan(LeScanCallback leScanCallback) {
		// If Bluetooth was turned off after the scan started, this guard skips stopLeScan.
		if( isBluetoothOpened() && (leScanCallback != null) ) {
			LogUtils.info(BluetoothUtils.class,"Stop Scan Bluetooth Devices!");
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

}
