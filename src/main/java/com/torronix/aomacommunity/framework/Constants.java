/*
 * Holds the values the other classes share: broadcast action and intent extra keys, Handler
 * message codes, result codes, timing and size limits, Bluetooth UUIDs and server endpoints. Most
 * string keys are built from the app's package name when the class loads. Every server host reads
 * the aoma.host system property first, so one property value redirects all of them at once.
 * Message codes are offsets from one base, and result codes sit 256 higher. Only ringFlag can
 * change; every other member is fixed once the class initializes.
 */
package com.torronix.aomacommunity.framework;

import com.torronix.aomacommunity.AomaCommunity;

public class Constants {
	/**
	 * These five strings are plain literals with no package-name prefix, so they stay the same
	 * under any package name.
	 */
	public static final String PACKAGE = "AOMASMARTHOME";
	public static final String ACTION_GET_DEVICES = "AOMASMARTHOME_ACTION_GET_DEVICES";
	public static final String ACTION_GET_GATAWAY = "AOMASMARTHOME_ACTION_GET_GATAWAY";
	public static final String ACTION_GET_SENCE = "AOMASMARTHOME_ACTION_GET_SENCE";
	public static final String ACTION_GET_SENCE_DETAIL = "AOMASMARTHOME_ACTION_GET_SENCE_DETAIL";
	/**
	 * Read once, when Constants is first loaded, through AomaCommunity.getInstance(). If that call
	 * throws at that moment, class initialization fails and none of the constants here can be
	 * used.
	 */
	public static final String PACKAGE_NAME = AomaCommunity.getInstance().getPackageName();
	/**
	 * Each action is the package name plus a suffix, so for package p this is
	 * "p.ACTION_CALL_ON_SUCCESS".
	 */
	public static final String ACTION_CALL_ON_SUCCESS = PACKAGE_NAME + ".ACTION_CALL_ON_SUCCESS";
	public static final String ACTION_CALL_ON_FAILURE = PACKAGE_NAME + ".ACTION_CALL_ON_FAILURE";
	public static final String ACTION_CALL_OFF_SUCCESS = PACKAGE_NAME + ".ACTION_CALL_OFF_SUCCESS";
	public static final String ACTION_CALL_OFF_FAILURE = PACKAGE_NAME + ".ACTION_CALL_OFF_FAILURE";
	public static final String ACTION_OPEN_DOOR_SUCCESS = PACKAGE_NAME + ".ACTION_OPEN_DOOR_SUCCESS";
	public static final String ACTION_OPEN_DOOR_FAILURE = PACKAGE_NAME + ".ACTION_OPEN_DOOR_FAILURE";
	public static final String ACTION_APP_WATCH_BEG_FAILURE = PACKAGE_NAME + ".ACTION_APP_WATCH_BEG_FAILURE";
	// 退出应用广播
	public static final String ACTION_APP_LOGOUT = PACKAGE_NAME + ".ACTION_APP_LOGOUT";
	public static final String ACTION_LOBBY_IMAGE = PACKAGE_NAME + ".ACTION_LOBBY_IMAGE";
	public static final String ACTION_LOBBY_THUMB = PACKAGE_NAME + ".ACTION_LOBBY_THUMB";
	public static final String ACTION_LOBBY_CALL_ON = PACKAGE_NAME + ".ACTION_LOBBY_CALL_ON";
	public static final String ACTION_LOBBY_CALL_OFF = PACKAGE_NAME + ".ACTION_LOBBY_CALL_OFF";
	// 手机呼叫室内机
	public static final String ACTION_APP_CALL_ON = PACKAGE_NAME + ".ACTION_APP_CALL_ON";
	public static final String ACTION_LOBBY_WATCH_END = PACKAGE_NAME + ".ACTION_LOBBY_WATCH_END";
	public static final String ACTION_LOBBY_WATCH_BUSY = PACKAGE_NAME + ".ACTION_LOBBY_WATCH_BUSY";
	public static final String ACTION_LOBBY_CALL_IN = PACKAGE_NAME + ".ACTION_LOBBY_CALL_IN";

	public static final String ACTION_DOWNLOAD_USER_PICTURE = PACKAGE_NAME + ".ACTION_DOWNLOAD_USER_PICTURE";
	public static final String ACTION_UPDATE_USER_PICTURE = PACKAGE_NAME + ".ACTION_UPDATE_USER_PICTURE";
	public static final String ACTION_UPDATE_USER_NICKNAME = PACKAGE_NAME + ".ACTION_UPDATE_USER_NICKNAME";
	public static final String ACTION_UPDATE_USER_SEX = PACKAGE_NAME + ".ACTION_UPDATE_USER_SEX";

	/**
	 * Extra keys use the same prefix rule, so a sender and a receiver must both take a key from
	 * here for it to match.
	 */
	public static final String EXTRA_USER_PHONE = PACKAGE_NAME + ".EXTRA_USER_PHONE";
	public static final String EXTRA_PASSWORD = PACKAGE_NAME + ".EXTRA_PASSWORD";
	public static final String EXTRA_LOBBY_ID = PACKAGE_NAME + ".EXTRA_LOBBY_ID";
	public static final String EXTRA_ROOM_ID = PACKAGE_NAME + ".EXTRA_ROOM_ID";
	public static final String EXTRA_CITY_NAME = PACKAGE_NAME + ".EXTRA_CITY_NAME";
	public static final String EXTRA_COMMUNITY_NAME = PACKAGE_NAME + ".EXTRA_COMMUNITY_NAME";
	public static final String EXTRA_LOBBY_NAME = PACKAGE_NAME + ".EXTRA_LOBBY_NAME";
	public static final String EXTRA_LOBBY_VIDEO_WIDTH = PACKAGE_NAME + ".EXTRA_LOBBY_VIDEO_WIDTH";
	public static final String EXTRA_LOBBY_VIDEO_HEIGHT = PACKAGE_NAME + ".EXTRA_LOBBY_VIDEO_HEIGHT";
	public static final String EXTRA_LOBBY_IMAGE = PACKAGE_NAME + ".EXTRA_LOBBY_IMAGE";
	public static final String EXTRA_LOBBY_THUMB = PACKAGE_NAME + ".EXTRA_LOBBY_THUMB";
	public static final String EXTRA_WATCH_TIME = PACKAGE_NAME + ".EXTRA_WATCH_TIME";
	public static final String EXTRA_USER_ID = PACKAGE_NAME + ".EXTRA_USER_ID";
	public static final String EXTRA_NOTICE_TITLE = PACKAGE_NAME + ".EXTRA_NOTICE_TITLE";
	public static final String EXTRA_NOTICE_DATE = PACKAGE_NAME + ".EXTRA_NOTICE_DATE";
	public static final String EXTRA_NOTICE_TEXT = PACKAGE_NAME + ".EXTRA_NOTICE_TEXT";
	public static final String EXTRA_BUILDING_ID = PACKAGE_NAME + ".EXTRA_BUILDING_ID";
	public static final String EXTRA_DEVICE_ID = PACKAGE_NAME + ".EXTRA_DEVICE_ID";
	public static final String EXTRA_CHANNEL_ID = PACKAGE_NAME + ".EXTRA_CHANNEL_ID";
	public static final String EXTRA_ACCESS_TOKEN = PACKAGE_NAME + ".EXTRA_ACCESS_TOKEN";
	public static final String EXTRA_IP_CAMERA_TYPE = PACKAGE_NAME + ".EXTRA_IP_CAMERA_TYPE";
	public static final String EXTRA_MONITOR_CAMERA_TYPE = PACKAGE_NAME + ".EXTRA_MONITOR_CAMERA_TYPE";

	/**
	 * Base for the Handler message codes below. Each code adds a distinct offset from 1 to 28:
	 * MSG_DELAY_START is 256 + 1 = 257 and UP_APP is 256 + 28 = 284.
	 */
	public static final int MSG_BEGIN_CODE = 256;
	// 开始执行
	public static final int MSG_DELAY_START = MSG_BEGIN_CODE + 1;
	// 取消执行
	public static final int MSG_DELAY_STOP = MSG_BEGIN_CODE + 3;
	// 刷新执行
	public static final int MSG_DELAY_REFRESH = MSG_BEGIN_CODE + 2;
	// 结束执行
	public static final int MSG_DELAY_EXIT = MSG_BEGIN_CODE + 4;

	public static final int MSG_SCREEN_ON = MSG_BEGIN_CODE + 5;
	public static final int MSG_SCREEN_OFF = MSG_BEGIN_CODE + 6;

	public static final int MSG_TASK_START = MSG_BEGIN_CODE + 7;
	public static final int MSG_TASK_SUCCESS = MSG_BEGIN_CODE + 8;
	public static final int MSG_TASK_FAILURE = MSG_BEGIN_CODE + 9;

	public static final int MSG_JAVASCRIPT_BACK = MSG_BEGIN_CODE + 10;

	public static final int MSG_BLUETOOTH_ON_CONNECT = MSG_BEGIN_CODE + 11;
	public static final int MSG_BLUETOOTH_ON_CONNECTED = MSG_BEGIN_CODE + 12;
	public static final int MSG_BLUETOOTH_ON_DISCONNECT = MSG_BEGIN_CODE + 13;
	public static final int MSG_BLUETOOTH_ON_DISCONNECTED = MSG_BEGIN_CODE + 14;
	public static final int MSG_BLUETOOTH_ON_DISCOVERING = MSG_BEGIN_CODE + 15;
	public static final int MSG_BLUETOOTH_ON_SERVICE_DISCOVERED = MSG_BEGIN_CODE + 16;
	public static final int MSG_BLUETOOTH_ON_READER_DISCOVERED = MSG_BEGIN_CODE + 17;
	public static final int MSG_BLUETOOTH_ON_WRITER_DISCOVERED = MSG_BEGIN_CODE + 18;
	public static final int MSG_BLUETOOTH_ON_DISCOVERED = MSG_BEGIN_CODE + 19;
	public static final int MSG_BLUETOOTH_ON_WRITE_COMMAND = MSG_BEGIN_CODE + 20;
	public static final int MSG_BLUETOOTH_ON_WRITE_ANSWER = MSG_BEGIN_CODE + 21;
	public static final int MSG_BLUETOOTH_ON_READ_COMMAND = MSG_BEGIN_CODE + 22;
	public static final int MSG_BLUETOOTH_ON_READ_ANSWER = MSG_BEGIN_CODE + 23;
	public static final int MSG_NOTICE_TIME = MSG_BEGIN_CODE + 24;
	public static final int MSG_NET_STATUS = MSG_BEGIN_CODE + 25;
	public static final int MSG_ACCEPT_TIMEOUT = MSG_BEGIN_CODE + 26;
	public static final int MSG_CONNECT_TIMEOUT = MSG_BEGIN_CODE + 27;

	public static final int UP_APP = MSG_BEGIN_CODE + 28;

	/**
	 * These values are negative, so they cannot collide with the positive MSG_ codes built from
	 * the base.
	 */
	public static final int MSG_SMARTHOME_CONNECT_SERVICE_ERROR = -1;
	public static final int MSG_SMARTHOME_CONNECT_USERORPASSWORD_ERROR = -2;
	public static final int MSG_SMARTHOME_CONNECT_TIME_ERROR = -3;
	public static final int MSG_SMARTHOME_CONNECT_LOGIN_USER_ERROR = -4;

	public static final int LAUNCHER_DELAY_SECONDS = 3;
	public static final int IMAGE_PAGER_DELAY_SECONDS = 5;
	public static final int VER_CODE_DELAY_SECONDS = 60;
	/**
	 * Evaluates to 10 * 1000 = 10000, while the delays above are 3, 5 and 60.
	 */
	public static final int NOTICEBARVIEW_DELAY_SECONDS = 10*1000;

	public static final int VER_CODE_MAX_SIZE = 4;
	public static final int NICKNAME_MAX_SIZE = 10;
	public static final int PASSWORD_MAX_SIZE = 20;
	public static final int USER_PHONE_MAX_SIZE = 20;
	/**
	 * Together with USER_PHONE_MAX_SIZE this gives an allowed length range of 11 to 20.
	 */
	public static final int USER_PHONE_MIN_SIZE = 11;
	public static final int USER_PICTURE_PIXEL = 640;
	public static final int REPAIR_MAX_SIZE = 200;
	public static final int REPAIR_MAX_IMAGE = 2;
	public static final int IMAGE_THUMB_MAX_PIXEL = 1024;

	public static final int BLUETOOTH_SCAN_PERIOD = 3 * 1000;
	public static final int BLUETOOTH_MATCH_PERIOD = 5 * 1000;
	/**
	 * The three UUIDs use the Bluetooth base UUID form and differ only in the 16-bit part: ff00,
	 * ff01 and ff02.
	 */
	public static final String UUID_SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
	public static final String UUID_READER = "0000ff01-0000-1000-8000-00805f9b34fb";
	public static final String UUID_WRITER = "0000ff02-0000-1000-8000-00805f9b34fb";

	public static final String OSS_HOST = "http://" + System.getProperty("aoma.host", "oss-cn-shenzhen.aliyuncs.com");
	public static final String OSS_IMAGE_BUCKET = "picone2";
	public static final String OSS_FACE_BUCKET = "amface2";
	public static final String OSS_FACE_DIRECTORY = "pic";
	public static final String OSS_PICTURE_DIRECTORY = "apphead";
	public static final String OSS_PICUTURE_HOME = "indoorphoto2";
	public static final String OSS_REPAIR_DIRECTORY = "apprepair";
	// HTTP服务器地址
	public static final String HTTP_IP = System.getProperty("aoma.host", "203.0.113.10");
	// HTTP服务器端口
	public static final int HTTP_PORT = 8081;
	/**
	 * The only non-final field here. It starts as false and is shared by every class that reads or
	 * writes it.
	 */
	public static boolean ringFlag= false;
	public static final String WEB_IP = System.getProperty("aoma.host", "203.0.113.10");
	public static final int WEB_PORT = 80;
	public static final String HTTP_HOST = "http://" + HTTP_IP + ":" + String.valueOf(HTTP_PORT);
	public static final String WEB_HOST = "http://" + WEB_IP + ":" + String.valueOf(WEB_PORT);
	/**
	 * These URLs read HTTP_HOST while the class initializes, so they must stay below it. HTTP_HOST
	 * is not a compile-time constant, so a URL moved above it would read null and start with
	 * "null".
	 */
	public static final String URL_FIND_USER = Constants.HTTP_HOST + "/api/AndroidIndoor/TyRoomUser";
	// 提亚最新用户登入信息
	public static final String URL_TYUSER_STATE = Constants.HTTP_HOST + "/api/AndroidIndoor/TyUserState";
	// 切换家庭
	public static final String URL_TYHONME_IDUPD = Constants.HTTP_HOST + "/api/AndroidIndoor/TyHomeIdUpd";
	// 根据房间id 获取homeid
	public static final String URL_HOME_ID = Constants.HTTP_HOST + "/api/AndroidIndoor/HomeIdByRoomIdQuery";

	public static final String SOCKET_IP = System.getProperty("aoma.host", "203.0.113.20");
	public static final int SOCKET_PORT = 6002;

	public static final String STREAM_IP = System.getProperty("aoma.host", "203.0.113.20");
	public static final int STREAM_PORT = 7781;

	/**
	 * Result codes form a second block from 256 + 256 = 512 to 521, apart from the 257 to 284
	 * message block.
	 */
	public static final int RESULT_REGISTER = MSG_BEGIN_CODE + 256;
	public static final int RESULT_RESET_PASSWORD = MSG_BEGIN_CODE + 257;
	public static final int RESULT_EDIT_PICTURE_CAMERA = MSG_BEGIN_CODE + 258;
	public static final int RESULT_EDIT_PICTURE_ALBUM = MSG_BEGIN_CODE + 259;
	public static final int RESULT_EDIT_PICTURE_CROP = MSG_BEGIN_CODE + 260;
	public static final int RESULT_EDIT_COMMUNITY = MSG_BEGIN_CODE + 262;
	public static final int RESULT_REPAIR_LIST = MSG_BEGIN_CODE + 261;
	public static final int RESULT_ADD_COMMUNITY = MSG_BEGIN_CODE + 263;
	public static final int RESULT_BUILDING_LIST = MSG_BEGIN_CODE + 264;
	public static final int RESULT_ROOM_LIST = MSG_BEGIN_CODE + 265;

	public static final String EXTRA_PASS_ADR1 = PACKAGE_NAME + ".EXTRA_PASS_ADR1";
	public static final String EXTRA_PASS_ADR2 = PACKAGE_NAME + ".EXTRA_PASS_ADR2";

	public static final String EXTRA_PASS_A1 = PACKAGE_NAME + ".EXTRA_PASS_A1";
	public static final String EXTRA_PASS_A2 = PACKAGE_NAME + ".EXTRA_PASS_A2";
	public static final String EXTRA_PASS_A3 = PACKAGE_NAME + ".EXTRA_PASS_A3";
}
