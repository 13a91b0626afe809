/*
 * Keeps one long-lived TCP connection to the server and turns its line-based text protocol into
 * outgoing requests, broadcasts and activity launches. start() opens the socket on a dedicated
 * reader thread. The server's "Connect 0" greeting triggers a logon with the cached phone number,
 * and a logon success releases the single parked command. The public request methods, logon and
 * logout all go through executeCommand: it writes on a single-thread executor when connected, and
 * otherwise parks the command and calls start(). The static socket, thread, isRunning and command
 * fields are shared between the reader thread, the executor and callers, which is why they are
 * volatile.
 */
package com.torronix.aomacommunity.framework.utility;

import android.app.Activity;
import android.content.Intent;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.ActivityManager;
import com.torronix.aomacommunity.framework.Caches;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.ui.LobbyObserverDetailActivity;
import com.torronix.aomacommunity.ui.RingActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理与服务器通信的Socket长连接任务<br />
 */
public class SocketTask {

    // 请求:用户登录"AndroidLogon 用户手机号\r\n"
    private static final String REQUEST_LOGON_HEAD = "AndroidLogon ";
    // 回复:用户登录成功"AndroidLogon 0\r\n"
    private static final String RESPONSE_LOGON_SUCCESS = "AndroidLogon 0";
    // 回复:用户登录失败"AndroidLogon 1\r\n"
    private static final String RESPONSE_LOGON_FAILURE_1 = "AndroidLogon 1";
    // 回复:用户登录异常"AndroidLogon e\r\n"
    private static final String RESPONSE_LOGON_FAILURE_E = "AndroidLogon e";
    // 请求:用户登出"AndroidLogout\r\n"
    private static final String REQUEST_LOGOUT = "AndroidLogout";
    // 回复:用户登出成功"AndroidLogout 0\r\n"
    private static final String RESPONSE_LOGOUT_SUCCESS = "AndroidLogout 0";
    // 回复:用户登出失败"AndroidLogout 1\r\n"
    private static final String RESPONSE_LOGOUT_FAILURE_1 = "AndroidLogout 1";
    // 回复:用户登出异常"AndroidLogout e\r\n"
    private static final String RESPONSE_LOGOUT_FAILURE_E = "AndroidLogout e";
    // 请求:客户端心跳"AndroidHeartBeat\r\n"
    private static final String REQUEST_HEARTBEAT = "AndroidHeartBeat";
    // 回复:客户端心跳成功"AndroidHeartBeat 0\r\n"
    private static final String RESPONSE_HEARTBEAT_SUCCESS = "AndroidHeartBeat 0";
    // 回复:客户端心跳失败"AndroidHeartBeat 1\r\n"
    private static final String RESPONSE_HEARTBEAT_FAILURE_1 = "AndroidHeartBeat 1";
    // 回复:客户端心跳异常"AndroidHeartBeat e\r\n"
    private static final String RESPONSE_HEARTBEAT_FAILURE_E = "AndroidHeartBeat e";

    // 请求:Android端通知服务器端呼叫Lobby"AndroidCallon Lobby ID 房间ID\r\n"
    private static final String REQUEST_CALL_ON_HEAD = "AndroidCallon ";
    // 回复:呼叫成功"AndroidCallon 0\r\n"
    private static final String RESPONSE_CALL_ON_SUCCESS = "AndroidCallon 0";
    // 回复:呼叫失败"AndroidCallon 1\r\n"
    private static final String RESPONSE_CALL_ON_FAILURE_1 = "AndroidCallon 1";
    // 回复:呼叫异常"AndroidCallon e\r\n"
    private static final String RESPONSE_CALL_ON_FAILURE_E = "AndroidCallon e";
    // 请求:Android端通知服务器端中止当前呼叫"AndroidCalloff Lobby ID\r\n"
    private static final String REQUEST_CALL_OFF_HEAD = "AndroidCalloff ";
    // 回复:呼叫中止成功"AndroidCalloff 0\r\n"
    private static final String RESPONSE_CALL_OFF_SUCCESS = "AndroidCalloff 0";
    // 回复:呼叫中止失败"AndroidCalloff 1\r\n"
    private static final String RESPONSE_CALL_OFF_FAILURE_1 = "AndroidCalloff 1";
    // 回复:呼叫中止异常"AndroidCalloff e\r\n"
    private static final String RESPONSE_CALL_OFF_FAILURE_E = "AndroidCalloff e";
    // 请求"AndroidOpenDoor Lobby ID\r\n"
    private static final String REQUEST_OPEN_DOOR_HEAD = "AndroidOpenDoor ";
    // 回复:开门成功"AndroidOpenDoor 0\r\n"
    private static final String RESPONSE_OPEN_DOOR_SUCCESS = "AndroidOpenDoor 0";
    // 回复:开门失败"AndroidOpenDoor 1\r\n"
    private static final String RESPONSE_OPEN_DOOR_FAILURE_1 = "AndroidOpenDoor 1";
    // 回复:开门异常"AndroidOpenDoor e\r\n"
    private static final String RESPONSE_OPEN_DOOR_FAILURE_E = "AndroidOpenDoor e";

    // 请求:客户端Android通知服务器端开启视频观察"AppWatchBeg Lobby ID\r\n"
    private static final String REQUEST_APP_WATCH_BEG_HEAD = "AppWatchBeg ";
    // 回复:成功开启视频观察"AppWatchBeg 0\r\n"
    private static final String RESPONSE_APP_WATCH_BEG_SUCCESS = "AppWatchBeg 0";
    // 回复:开启视频观察失败"AppWatchBeg 1\r\n"
    private static final String RESPONSE_APP_WATCH_BEG_FAILURE_1 = "AppWatchBeg 1";
    // 回复:开启视频观察异常"AppWatchBeg e\r\n"
    private static final String RESPONSE_APP_WATCH_BEG_FAILURE_E = "AppWatchBeg e";
    // 请求:客户端Android通知服务器端中止视频观察"AppWatchEnd Lobby ID\r\n"
    private static final String REQUEST_APP_WATCH_END_HEAD = "AppWatchEnd ";
    // 回复:成功中止视频观察"AppWatchEnd 0\r\n"
    private static final String RESPONSE_APP_WATCH_END_SUCCESS = "AppWatchEnd 0";
    // 回复:中止视频观察失败"AppWatchEnd 1\r\n"
    private static final String RESPONSE_APP_WATCH_END_FAILURE_1 = "AppWatchEnd 1";
    // 回复:中止视频观察异常"AppWatchEnd e\r\n"
    private static final String RESPONSE_APP_WATCH_END_FAILURE_E = "AppWatchEnd e";
    // 回复:客户端APP强制登出"AppLogout\r\n"
    private static final String RECEIVED_APP_LOGOUT = "AppLogout";

    // 响应:与服务器端Socket连接成功"Connect 0\r\n"
    private static final String RESPONSE_CONNECTED = "Connect 0";

    // 通知:Lobby呼入"LobbyCallin Lobby ID 房间ID 城市名(3段) 小区名 Lobby名 视频宽度 视频高度\r\n"
    private static final String RECEIVED_LOBBY_CALL_IN_HEAD = "LobbyCallin ";
    // 通知:Lobby抓取截屏图"LobbyImage 图像标识\r\n"
    private static final String RECEIVED_LOBBY_IMAGE_HEAD = "LobbyImage ";
    // 通知:Lobby抓取缩略图"LobbyThumb 缩略图标识\r\n"
    private static final String RECEIVED_LOBBY_THUMB_HEAD = "LobbyThumb ";
    // 通知:Lobby远端呼叫成功"LobbyCallon\r\n"
    private static final String RECEIVED_LOBBY_CALL_ON = "LobbyCallon";
    // 通知:Lobby远端挂断"LobbyCalloff\r\n"
    private static final String RECEIVED_LOBBY_CALL_OFF = "LobbyCalloff";
    // 通知:App呼叫"AppCallon 用户ID\r\n"
    private static final String RECEIVED_APP_CALL_ON_HEAD = "AppCallon ";
    // 通知:Lobby开启视频观察"LobbyWatchBeg Lobby ID 观察时长 视频宽度 视频高度\r\n"
    private static final String RECEIVED_LOBBY_WATCH_BEG_HEAD = "LobbyWatchBeg ";
    // 通知:Lobby中止视频观察"LobbyWatchEnd Lobby ID\r\n"
    private static final String RECEIVED_LOBBY_WATCH_END_HEAD = "LobbyWatchEnd ";
    // 通知:Lobby观察通道忙"LobbyWatchBusy Lobby ID\r\n"
    private static final String RECEIVED_LOBBY_WATCH_BUSY_HEAD = "LobbyWatchBusy ";

    /**
     * The open connection, or null when there is none. The reader thread sets it and only close()
     * clears it, while executeCommand and isConnecting read it from other threads.
     */
    private static volatile Socket socket;
    /**
     * The reader thread. It is set from the moment start() creates it until its own finally block
     * runs, and while it is set start() will not create another.
     */
    private static volatile Thread thread;

    /**
     * Loop flag for the reader. close() clears it, so a close made on the reader thread ends the
     * loop before the next readLine.
     */
    private static volatile boolean isRunning;
    /**
     * The one command waiting for a logon success. A newer parked command replaces an older one,
     * and the reader thread clears it when it ends.
     */
    private static volatile Runnable command;

    // Socket线程建立，等待用户登录
    public static void start() {
        String threadStatus = getThreadStatus();
        LogUtils.info(SocketTask.class, "Thread Starting!" + threadStatus);

        // A missing user query counts as having no phone number, so nothing connects until a user
        // is known. Any command parked by executeCommand stays parked in that case.
        String userPhone = Caches.getUserQuery() != null ? Caches.getUserQuery().getUserPhone() : "";
        if (TextUtils.isEmpty(userPhone)) {
            // 未登录
            return;
        }

        // An open socket means a reader is already running, so nothing is restarted.
        if (isConnecting()) {
            // 已登录，已连接，返回
            return;
        }

        // 关连接
        close();

        // The close() above dropped any half-dead socket. If the old reader has not yet reached
        // its finally block, the field is still set and no second reader starts, so a connection
        // only comes up on a later start() after that thread clears it.
        if (thread != null) {
            return;
        }

        // The reader owns the socket's lifetime: it creates the socket, dispatches each received
        // line, and closes it on every way out.
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String socketStatus = getSocketStatus();
                    LogUtils.info(SocketTask.class, "Socket Opening!" + socketStatus);

                    // Connecting happens on the new thread, not the caller's, so start() returns
                    // at once. A failed connect arrives as an IOException in the catch block
                    // below.
                    socket = new Socket("203.0.113.10", 6002);
                    // Keep-alive enables TCP probes. The zero timeout set next lets readLine block
                    // without limit, so only data, end of stream or a close() wake the loop.
                    socket.setKeepAlive(true);
                    // 永久阻塞连接
                    socket.setSoTimeout(0);

                    socketStatus = getSocketStatus();
                    LogUtils.info(SocketTask.class, "Socket Opened!" + socketStatus);

                    // 获得接收处理
                    BufferedReader bufferedReader = new BufferedReader( //
                            new InputStreamReader(socket.getInputStream()));

                    // 开启循环,连接关闭(读到流末尾)时退出
                    String line;
                    // When another thread calls close() during the blocking readLine, the socket
                    // closes and readLine throws, which sends control to the catch block.
                    isRunning = true;
                    // isRunning is tested before reading, so a close() made while handling a line
                    // stops the loop without another read. readLine returning null means the
                    // server ended the stream.
                    while (isRunning && (line = bufferedReader.readLine()) != null) {
                        // Empty lines carry no message and are skipped.
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }

                        LogUtils.info(SocketTask.class, "[Receive]:" + line);

                        // The logon request is only sent once the server's greeting arrives.
                        // Success replies must match the whole line, while failures match by
                        // prefix, so trailing text after "1" or "e" still counts as a failure.
                        if (line.equals(RESPONSE_CONNECTED)) {
                            // Socket就绪
                            logon();
                        } else if (line.equals(RESPONSE_LOGON_SUCCESS)) {
                            // 用户登录成功
                            if (command != null) {
                                // The parked command runs only after the logon succeeds, on the
                                // single-thread executor, so it is written after the logon line.
                                // Clearing the field prevents a second run on a later logon
                                // success.
                                threadPool.execute(command);
                                // From here on, new commands are sent directly because
                                // isConnecting is true.
                                command = null;
                            }
                        } else if (line.startsWith(RESPONSE_LOGON_FAILURE_1) //
                                || line.startsWith(RESPONSE_LOGON_FAILURE_E)) {
                            // 用户登录异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);

                            // A logon failure is only logged. The connection stays open and any
                            // parked command keeps waiting.
                            continue;
                        } else if (line.equals(RESPONSE_LOGOUT_SUCCESS)) {
                            // 用户登出成功
                            close();
                        } else if (line.startsWith(RESPONSE_LOGOUT_FAILURE_1) //
                                || line.startsWith(RESPONSE_LOGOUT_FAILURE_E)) {
                            // 用户登出异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);
                            // 用户登出异常强制关闭连接
                            close();
                        } else if (line.equals(RESPONSE_HEARTBEAT_SUCCESS)) {
                            // 客户端心跳成功
                        } else if (line.startsWith(RESPONSE_HEARTBEAT_FAILURE_1) //
                                || line.startsWith(RESPONSE_HEARTBEAT_FAILURE_E)) {
                            // 客户端心跳异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);

                            // A heartbeat failure is logged and otherwise ignored, and the
                            // connection is kept.
                            continue;
                        } else if (line.equals(RESPONSE_CALL_ON_SUCCESS)) {
                            // 呼叫成功
                            Intent intent = new Intent(Constants.ACTION_CALL_ON_SUCCESS);
                            // The result reaches the UI only as a broadcast with no extras. The
                            // call-off, open-door and watch replies below follow the same pattern.
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.startsWith(RESPONSE_CALL_ON_FAILURE_1) //
                                || line.startsWith(RESPONSE_CALL_ON_FAILURE_E)) {
                            // 呼叫异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);

                            // The failure broadcast is sent for both the "1" and the "e" variants,
                            // so receivers cannot tell them apart.
                            Intent intent = new Intent(Constants.ACTION_CALL_ON_FAILURE);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.equals(RESPONSE_CALL_OFF_SUCCESS)) {
                            // 挂断成功
                            Intent intent = new Intent(Constants.ACTION_CALL_OFF_SUCCESS);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.startsWith(RESPONSE_CALL_OFF_FAILURE_1) //
                                || line.startsWith(RESPONSE_CALL_OFF_FAILURE_E)) {
                            // 挂断异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);

                            Intent intent = new Intent(Constants.ACTION_CALL_OFF_FAILURE);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.equals(RESPONSE_OPEN_DOOR_SUCCESS)) {
                            // 开门成功
                            Intent intent = new Intent(Constants.ACTION_OPEN_DOOR_SUCCESS);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.startsWith(RESPONSE_OPEN_DOOR_FAILURE_1) //
                                || line.startsWith(RESPONSE_OPEN_DOOR_FAILURE_E)) {
                            // 开门异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);

                            Intent intent = new Intent(Constants.ACTION_OPEN_DOOR_FAILURE);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.equals(RESPONSE_APP_WATCH_BEG_SUCCESS)) {
                            // 开启视频观察-成功
                            // nothing
                        } else if (line.startsWith(RESPONSE_APP_WATCH_BEG_FAILURE_1) //
                                || line.startsWith(RESPONSE_APP_WATCH_BEG_FAILURE_E)) {
                            // 开启视频观察-异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);

                            Intent intent = new Intent(Constants.ACTION_APP_WATCH_BEG_FAILURE);
                            // Only a watch-begin failure is broadcast; its success reply does
                            // nothing.
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.equals(RESPONSE_APP_WATCH_END_SUCCESS)) {
                            // 中止视频观察-成功
                            // nothing
                        } else if (line.startsWith(RESPONSE_APP_WATCH_END_FAILURE_1) //
                                || line.startsWith(RESPONSE_APP_WATCH_END_FAILURE_E)) {
                            // 中止视频观察-异常
                            LogUtils.error(SocketTask.class, "[Receive]:" + line);

                            // nothing
                        } else if (line.equals(RECEIVED_APP_LOGOUT)) {
                            // 客户端APP强制登出
                            Intent intent = new Intent(Constants.ACTION_APP_LOGOUT);
                            // The broadcast goes out before the socket is closed, so receivers
                            // learn of the forced logout even though the loop stops right after.
                            AomaCommunity.getInstance().sendBroadcast(intent);
                            // 强制登出时关闭连接
                            close();
                        } else if (line.startsWith(RECEIVED_LOBBY_CALL_IN_HEAD)) {
                            // Lobby呼叫
                            String[] ss = line.split(" ");
                            // Ten tokens are required: head, lobby ID, room ID, three city tokens,
                            // community name, lobby name, width and height. Because the line is
                            // split on single spaces, the community and lobby names cannot contain
                            // spaces. Shorter lines are dropped without a log.
                            if (ss == null || ss.length < 1 + 9) {
                                // 非法输入
                                continue;
                            }

                            String lobbyId = ss[1];
                            String roomId = ss[2];
                            // The city spans three tokens, rejoined with single spaces. For
                            // example, "LobbyCallin L1 R2 A B C Comm Lob 640 480" gives city "A B
                            // C", community "Comm", lobby "Lob", width 640 and height 480.
                            String cityName = ss[3] + ' ' + ss[4] + ' ' + ss[5];
                            String communityName = ss[6];
                            String lobbyName = ss[7];
                            int videoWidth;
                            int videoHeight;
                            // A width or height that is not an integer drops the whole call-in,
                            // with no log.
                            try {
                                videoWidth = Integer.parseInt(ss[8]);
                                videoHeight = Integer.parseInt(ss[9]);
                            } catch (NumberFormatException e) {
                                // 非法输入
                                continue;
                            }

                            // 判断当前位于的Activity
                            boolean isObservering = false;
                            // Whether an observer screen is anywhere in the list kept by
                            // ActivityManager decides between the two branches below.
                            ArrayList<Activity> activities = ActivityManager.getActivities();
                            for (Activity activity : activities) {
                                if (activity instanceof LobbyObserverDetailActivity) {
                                    isObservering = true;
                                    break;
                                }
                            }

                            // With no observer screen open, the ringing screen is launched
                            // directly from the application context.
                            if (isObservering == false) {
                                // 跳转到呼叫响铃界面
                                Intent intent = new Intent(AomaCommunity.getInstance(),
                                        RingActivity.class);
                                // 从非Activity上下文启动Activity需要新任务
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Constants.EXTRA_LOBBY_ID, lobbyId);
                                intent.putExtra(Constants.EXTRA_ROOM_ID, roomId);
                                intent.putExtra(Constants.EXTRA_CITY_NAME, cityName);
                                intent.putExtra(Constants.EXTRA_COMMUNITY_NAME, communityName);
                                intent.putExtra(Constants.EXTRA_LOBBY_NAME, lobbyName);
                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, videoWidth);
                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, videoHeight);
                                AomaCommunity.getInstance().startActivity(intent);
                            } else {
                                // 正在观察,广播通知呼入
                                Intent intent = new Intent(Constants.ACTION_LOBBY_CALL_IN);
                                // While observing, the call-in is only broadcast, with the same
                                // extras the ringing launch would carry, and the observer screen
                                // is left to react.
                                intent.putExtra(Constants.EXTRA_LOBBY_ID, lobbyId);
                                intent.putExtra(Constants.EXTRA_ROOM_ID, roomId);
                                intent.putExtra(Constants.EXTRA_CITY_NAME, cityName);
                                intent.putExtra(Constants.EXTRA_COMMUNITY_NAME, communityName);
                                intent.putExtra(Constants.EXTRA_LOBBY_NAME, lobbyName);
                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, videoWidth);
                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, videoHeight);
                                AomaCommunity.getInstance().sendBroadcast(intent);
                            }

                        } else if (line.startsWith(RECEIVED_LOBBY_IMAGE_HEAD)) {
                            // Lobby抓取截屏图,广播通知
                            String[] ss = line.split(" ");
                            if (ss == null || ss.length < 1 + 1) {
                                // 非法输入
                                continue;
                            }

                            // The second token is sent as the image extra; any further tokens are
                            // ignored.
                            String lobbyId = ss[1];
                            Intent intent = new Intent();
                            intent.setAction(Constants.ACTION_LOBBY_IMAGE);
                            intent.putExtra(Constants.EXTRA_LOBBY_IMAGE, lobbyId);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.startsWith(RECEIVED_LOBBY_THUMB_HEAD)) {
                            // Lobby抓取缩略图,广播通知
                            String[] ss = line.split(" ");
                            if (ss == null || ss.length < 1 + 1) {
                                // 非法输入
                                continue;
                            }

                            // Handled like the image notice, but the second token goes into the
                            // thumbnail extra.
                            String lobbyId = ss[1];
                            Intent intent = new Intent();
                            intent.setAction(Constants.ACTION_LOBBY_THUMB);
                            intent.putExtra(Constants.EXTRA_LOBBY_THUMB, lobbyId);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.equals(RECEIVED_LOBBY_CALL_ON)) {
                            // Lobby远端呼叫,更新UI
                            Intent intent = new Intent(Constants.ACTION_LOBBY_CALL_ON);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.equals(RECEIVED_LOBBY_CALL_OFF)) {
                            // Lobby远端挂断
                            Intent intent = new Intent(Constants.ACTION_LOBBY_CALL_OFF);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.startsWith(RECEIVED_APP_CALL_ON_HEAD)) {
                            // App呼叫,广播通知
                            String[] ss = line.split(" ");
                            if (ss == null || ss.length < 1 + 1) {
                                // 非法输入
                                continue;
                            }

                            // The second token is passed on as the user ID extra.
                            String userId = ss[1];
                            Intent intent = new Intent();
                            intent.setAction(Constants.ACTION_APP_CALL_ON);
                            intent.putExtra(Constants.EXTRA_USER_ID, userId);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.startsWith(RECEIVED_LOBBY_WATCH_BEG_HEAD)) {
                            // 开启视频观察"LobbyWatchBeg Lobby ID 观察时长 视频宽度 视频高度"
                            String[] ss = line.split(" ");
                            // Five tokens are required: head, lobby ID, watch time, width and
                            // height. All three numbers must parse, or the notice is dropped.
                            if (ss == null || ss.length < 1 + 4) {
                                // 非法输入
                                continue;
                            }

                            String lobbyId = ss[1];
                            int watchTime;
                            int videoWidth;
                            int videoHeight;
                            try {
                                watchTime = Integer.parseInt(ss[2]);
                                videoWidth = Integer.parseInt(ss[3]);
                                videoHeight = Integer.parseInt(ss[4]);
                            } catch (NumberFormatException e) {
                                // 非法输入
                                continue;
                            }

                            // 判断当前位于的Activity
                            boolean isBeRingREQ = false;
                            // A ringing screen anywhere in the list takes priority: the watch
                            // notice is then dropped, with nothing launched or broadcast.
                            ArrayList<Activity> activities = ActivityManager.getActivities();
                            for (Activity activity : activities) {
                                if (activity instanceof RingActivity) {
                                    isBeRingREQ = true;
                                    break;
                                }
                            }

                            if (isBeRingREQ == false) {
                                // 跳转到Lobby观察界面
                                Intent intent = new Intent(AomaCommunity.getInstance(),
                                        LobbyObserverDetailActivity.class);
                                // As in the call-in branch, starting an activity from the
                                // application context needs a new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Constants.EXTRA_LOBBY_ID, lobbyId);
                                intent.putExtra(Constants.EXTRA_WATCH_TIME, watchTime);
                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, videoWidth);
                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, videoHeight);
                                AomaCommunity.getInstance().startActivity(intent);
                            }

                        } else if (line.startsWith(RECEIVED_LOBBY_WATCH_END_HEAD)) {
                            // 中止视频观察
                            Intent intent = new Intent(Constants.ACTION_LOBBY_WATCH_END);
                            // Only the prefix is checked here and for the busy notice below. The
                            // lobby ID in the line is neither parsed nor passed on.
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        } else if (line.startsWith(RECEIVED_LOBBY_WATCH_BUSY_HEAD)) {
                            // 观察通道忙
                            Intent intent = new Intent(Constants.ACTION_LOBBY_WATCH_BUSY);
                            AomaCommunity.getInstance().sendBroadcast(intent);
                        }
                    }
                    // 连接已关闭(读到流末尾)或循环结束时关闭Socket
                    close();
                } catch (IOException e) {
                    // This covers a failed connect, a broken read, and the exception readLine
                    // throws when another thread closes the socket.
                    String exStr = e.toString();
                    LogUtils.warn(SocketTask.class, exStr);

                    close();
                } finally {
                    // This runs on every exit from the reader. Clearing command discards a command
                    // still waiting for logon, and clearing thread is what lets the next start()
                    // create a reader.
                    command = null;
                    thread = null;

                    String threadStatus = getThreadStatus();
                    LogUtils.info(SocketTask.class, "Thread Stopped!" + threadStatus);
                }
            }
        });

        thread.start();

        threadStatus = getThreadStatus();
        LogUtils.info(SocketTask.class, "Thread Started!" + threadStatus);
    }

    // Socket线程销毁
    public static void stop() {
        String threadStatus = getThreadStatus();
        LogUtils.info(SocketTask.class, "Thread Stopping!" + threadStatus);

        // With an open connection, stop() sends a logout and leaves the closing to the reader when
        // the server's logout reply arrives; otherwise it closes at once. Because the logout goes
        // through executeCommand, a failed write reconnects and sends the logout again after the
        // next logon.
        if (isConnecting()) {
            // 关闭连接
            logout();
        } else {
            // 关闭线程
            close();
        }
    }

    // 心跳
    public static void heartbeat() {
        // A heartbeat reply is only acted on when it fails, and then only logged.
        executeCommand(REQUEST_HEARTBEAT);
    }

    // 呼叫
    public static void callOn(String lobbyId, String roomId) {
        // Produces "AndroidCallon <lobbyId> <roomId>". The IDs are inserted as given, so a space
        // inside either adds a token.
        executeCommand(REQUEST_CALL_ON_HEAD + lobbyId + " " + roomId);
    }

    // 挂断
    public static void callOff(String lobbyId) {
        executeCommand(REQUEST_CALL_OFF_HEAD + lobbyId);
    }

    // 开门
    public static void openDoor(String lobbyId) {
        executeCommand(REQUEST_OPEN_DOOR_HEAD + lobbyId);
    }

    // 开启视频观察
    public static void appWatchBeg(String lobbyId) {
        // The success reply to this request triggers nothing. The observer screen is opened by the
        // server's LobbyWatchBeg notice instead.
        executeCommand(REQUEST_APP_WATCH_BEG_HEAD + lobbyId);
    }

    // 中止视频观察
    public static void appWatchEnd(String lobbyId) {
        // Neither reply to this request reaches the UI; a failure is only logged.
        executeCommand(REQUEST_APP_WATCH_END_HEAD + lobbyId);
    }

    // 请求:用户登录"AndroidLogon 用户手机号\r\n"
    private static void logon() {
        // Called from the reader after the greeting, while the socket is set, so executeCommand
        // queues it on the executor instead of parking it.
        executeCommand(REQUEST_LOGON_HEAD + Caches.getUserQuery().getUserPhone());
    }

    // 请求:用户登出"AndroidLogout\r\n"
    private static void logout() {
        executeCommand(REQUEST_LOGOUT);
    }

    // 多线程支持
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();

    // 执行命令
    private static void executeCommand(final String line) {
        // The single-thread executor sends lines one at a time in submission order. A failing
        // command blocks the executor while it joins the reader, so later commands wait behind it.
        Runnable command = new Runnable() {

            @Override
            public void run() {
                try {
                    LogUtils.info(SocketTask.class, "[Send]:" + line.toString());

                    // Reading the field once keeps a concurrent close() from nulling it between
                    // the check and the use. A missing socket is turned into an IOException so it
                    // takes the same reconnect path as a failed write.
                    Socket currentSocket = socket;
                    if (currentSocket == null) {
                        throw new IOException("Socket closed");
                    }
                    // A new writer wraps the stream for each command. Flushing right after the
                    // write sends the line now instead of leaving it in the buffer.
                    BufferedWriter bufferedWriter = new BufferedWriter( //
                            new OutputStreamWriter(currentSocket.getOutputStream()));
                    // 发送请求
                    bufferedWriter.write(line.toString() + TextUtils.CRLF);
                    bufferedWriter.flush();
                } catch (IOException e) {
                    String exStr = e.toString();
                    // After a failed send, the connection is torn down and this same command is
                    // parked, to run after the next logon success. Each new failure parks it
                    // again.
                    LogUtils.error(SocketTask.class, "logout:" + exStr);

                    // 失败
                    // 重新登录
                    // 本连接的接收线程(连接已空时可能是正在建立的新连接的线程,不等)
                    Thread readerThread = socket != null ? thread : null;
                    // 关连接
                    close();
                    // 等待接收线程退出
                    if (readerThread != null && readerThread != Thread.currentThread()) {
                        // The join waits for the reader's finally block. That block clears thread,
                        // so start() below can create a new reader, and clears command, so it
                        // cannot wipe the assignment below. The join is skipped when the reader is
                        // the current thread, because joining oneself never returns.
                        try {
                            readerThread.join();
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag. The command is still parked and start()
                            // is still called.
                            Thread.currentThread().interrupt();
                        }
                    }
                    // i.缓存操作
                    SocketTask.command = this;
                    // ii.创建连接
                    start();
                }
            }
        };

        // When connected, the command is sent now on the executor. Otherwise it is parked,
        // replacing any parked command, and a connection is started; it is sent once the server
        // accepts the logon.
        if (isConnecting()) {
            threadPool.execute(command);
        } else {
            SocketTask.command = command;
            start();
        }
    }

    // 获取Socket连接状态
    private static boolean isConnecting() {
        // isConnected stays true after a socket has connected, even once it is closed, so isClosed
        // is checked as well. A socket whose peer has gone away still passes until close() runs.
        return socket != null && socket.isConnected() && socket.isClosed() == false;
    }

    // 关闭连接
    private static void close() {
        // Cleared first, so the reader loop ends even when no socket is set.
        isRunning = false;

        if (socket != null) {
            String socketStatus = getSocketStatus();
            LogUtils.info(SocketTask.class, "Socket Closing!" + socketStatus);

            try {
                // Closing the socket also wakes a readLine blocked on another thread with an
                // exception.
                socket.close();
            } catch (IOException e) {
                String exStr = e.toString();
                LogUtils.error(SocketTask.class, "Close:" + exStr);
            } finally {
                // The field is nulled even when close throws, so isConnecting reports false
                // afterwards.
                socket = null;
            }

            socketStatus = getSocketStatus();
            LogUtils.info(SocketTask.class, "Socket Closed!" + socketStatus);
        }
    }

    @SuppressWarnings("unused")
    private static String getSocketStatus() {
        // Used only as a suffix for the log messages around opening and closing.
        String status = "(socket:" + (socket == null ? "null" : socket.toString()) + ")";
        return status;
    }

    @SuppressWarnings("unused")
    private static String getThreadStatus() {
        String status = "(thread:" + (thread == null ? "null" : thread.toString()) + ")";
        return status;
    }
}
