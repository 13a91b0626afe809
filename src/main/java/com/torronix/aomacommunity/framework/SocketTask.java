/*
 * Keeps one text connection to a remote server. start() opens the socket on its own reader thread,
 * which reads lines and turns each known reply or event into an app broadcast, an activity launch
 * or a close. Outgoing requests go through executeCommand. When a socket is connected it writes
 * them on a single-thread executor; otherwise it parks the request in command and calls start().
 * The server's "Connect 0" triggers logon, and the parked request runs only after "AndroidLogon
 * 0". The static socket, thread, command and isRunning fields are shared by the caller, reader and
 * executor threads.
 */
package com.torronix.aomacommunity.framework;

import android.app.Activity;
import android.content.Intent;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.utility.LogUtils;
import com.torronix.aomacommunity.framework.utility.TextUtils;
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
 * All members are static, so the whole app shares one socket field and one reader-thread field.
 */
public class SocketTask {

    // 服务器信息
    private static final String REMOTE_HOST = System.getProperty("aoma.host", "203.0.113.10");// 远程服务器地址
    private static final int REMOTE_PORT = 6002; // 远程服务器端口

    // 发送请求内容
    private static final String REQUEST_HEARTBEAT = "AndroidHeartBeat"; // 心跳
    /**
     * Request heads that end in a space are followed by arguments; for example "AndroidCalloff "
     * plus "L1" gives "AndroidCalloff L1".
     */
    private static final String REQUEST_LOGON_HEAD = "AndroidLogon "; // 登录
    private static final String REQUEST_LOGOUT = "AndroidLogout"; // 登出
    private static final String REQUEST_CALL_ON_HEAD = "AndroidCallon "; // 接听
    private static final String REQUEST_CALL_OFF_HEAD = "AndroidCalloff "; // 挂断
    private static final String REQUEST_OPEN_DOOR_HEAD = "AndroidOpenDoor "; // 开门
    private static final String REQUEST_APP_WATCH_BEG_HEAD = "AppWatchBeg ";// 监视开始
    private static final String REQUEST_APP_WATCH_END_HEAD = "AppWatchEnd ";// 监视结束

    // 接收返回内容
    private static final String RECEIVED_LOGON_SUCCESS = "AndroidLogon 0"; // 登陆成功
    private static final String RECEIVED_LOGON_FAILURE_E = "AndroidLogon e"; // 登陆失败E
    private static final String RECEIVED_LOGON_FAILURE_1 = "AndroidLogon 1";// 登陆失败1
    private static final String RECEIVED_LOGOUT_SUCCESS = "AndroidLogout 0"; // 登出成功
    private static final String RECEIVED_LOGOUT_FAILURE_E = "AndroidLogout e";// 登出失败E
    private static final String RECEIVED_LOGOUT_FAILURE_1 = "AndroidLogout 1";// 登出失败1
    private static final String RESPONSE_HEARTBEAT_SUCCESS = "AndroidHeartBeat 0";// 心跳返回成功标志
    private static final String RESPONSE_HEARTBEAT_FAILURE_E = "AndroidHeartBeat e";// 心跳返回失败标志E
    private static final String RESPONSE_HEARTBEAT_FAILURE_1 = "AndroidHeartBeat 1";// 心跳返回失败标志1
    private static final String RESPONSE_CALL_ON_SUCCESS = "AndroidCallon 0";// 接听成功标志
    private static final String RESPONSE_CALL_ON_FAILURE_E = "AndroidCallon e";// 接听失败标志E
    private static final String RESPONSE_CALL_ON_FAILURE_1 = "AndroidCallon 1";// 接听失败标志1
    private static final String RESPONSE_CALL_OFF_SUCCESS = "AndroidCalloff 0";// 挂断成功标志
    private static final String RESPONSE_CALL_OFF_FAILURE_E = "AndroidCalloff e";// 挂断失败标志E
    private static final String RESPONSE_CALL_OFF_FAILURE_1 = "AndroidCalloff 1";// 挂断失败标志1
    private static final String RESPONSE_OPEN_DOOR_SUCCESS = "AndroidOpenDoor 0";// 开门成功标志
    private static final String RESPONSE_OPEN_DOOR_FAILURE_E = "AndroidOpenDoor e";// 开门失败标志E
    private static final String RESPONSE_OPEN_DOOR_FAILURE_1 = "AndroidOpenDoor 1";// 开门失败标志1
    private static final String RECEIVED_LOBBY_CALL_ON = "LobbyCallon";// 大厅接通
    private static final String RECEIVED_LOBBY_CALL_OFF = "LobbyCalloff";// 大厅挂断
    /**
     * Heads that end in a space are matched as prefixes, and the rest of the line is split on
     * single spaces for arguments. Events without a trailing space, such as LobbyCallon, must
     * match the whole line.
     */
    private static final String RECEIVED_APP_CALL_ON_HEAD = "AppCallon ";// 其他终端接听
    private static final String RESPONSE_CONNECTED = "Connect 0";
    private static final String RECEIVED_LOBBY_IMAGE_HEAD = "LobbyImage ";// 大图
    private static final String RECEIVED_LOBBY_THUMB_HEAD = "LobbyThumb ";// 小图
    private static final String RECEIVED_APP_LOGOUT = "AppLogout";// 登出
    private static final String RESPONSE_APP_WATCH_BEG_SUCCESS = "AppWatchBeg 0";// 监视开始成功
    private static final String RESPONSE_APP_WATCH_BEG_FAILURE_E = "AppWatchBeg e";// 监视开始失败E
    private static final String RESPONSE_APP_WATCH_BEG_FAILURE_1 = "AppWatchBeg 1";// 监视开始失败1
    private static final String RESPONSE_APP_WATCH_END_SUCCESS = "AppWatchEnd 0";// 监视结束成功
    private static final String RESPONSE_APP_WATCH_END_FAILURE_E = "AppWatchEnd e";// 监视结束失败E
    private static final String RESPONSE_APP_WATCH_END_FAILURE_1 = "AppWatchEnd 1";// 监视结束失败1

    private static final String RECEIVED_LOBBY_CALL_IN_HEAD = "LobbyCallin ";// 来电
    private static final String RECEIVED_LOBBY_WATCH_BEG_HEAD = "LobbyWatchBeg ";// 远程监控
    private static final String RECEIVED_LOBBY_WATCH_END_HEAD = "LobbyWatchEnd ";// 远程监控结束
    private static final String RECEIVED_LOBBY_WATCH_BUSY_HEAD = "LobbyWatchBusy ";// 远程监控忙

    /**
     * Appended to every outgoing request as its line terminator.
     */
    private static final String CRLF = "\r\n";
    /**
     * Null when no link is open. close() resets it, and executeCommand copies it to a local before
     * use because another thread may clear it at any moment.
     */
    private static volatile Socket socket;
    /**
     * Non-null while a reader thread exists. The reader's finally block resets it, which lets the
     * next start() create a new reader.
     */
    private static volatile Thread thread;
    /**
     * Holds at most one parked request. A later executeCommand while disconnected replaces an
     * earlier one, and the reader's finally block discards whatever is left.
     */
    private static volatile Runnable command;
    /**
     * The reader checks this only between lines, so close() must also close the socket to unblock
     * a pending readLine.
     */
    private static volatile boolean isRunning;

    /**
     * Does nothing unless a user phone is cached and no socket counts as connected, so repeated
     * calls while linked have no effect.
     */
    public static void start() {
        LogUtils.info(SocketTask.class, "Thread Starting!" + getThreadStatus());
        if (!TextUtils.isEmpty(Caches.getUserQuery() != null ? Caches.getUserQuery().getUserPhone() : "") && !isConnecting()) {
            // Drops any stale socket before opening a new one. If a reader thread still exists, no
            // second one is created.
            close();
            if (thread == null) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtils.info(SocketTask.class, "Socket Opening!" + getSocketStatus());
                            // Blocks this new thread until the TCP connection opens or fails; a
                            // failure lands in the IOException catch below.
                            socket = new Socket(REMOTE_HOST, REMOTE_PORT);
                            socket.setKeepAlive(true);
                            // A zero timeout makes readLine wait without limit. A silent link
                            // therefore ends only through end of stream, a read error or close()
                            // from another thread.
                            socket.setSoTimeout(0);
                            LogUtils.info(SocketTask.class, "Socket Opened!" + getSocketStatus());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                            isRunning = true;
                            String receivedText = null;
                            while (isRunning) {
                                receivedText = reader.readLine();
                                // End of stream means the server closed its side. Throwing here
                                // routes it through the same close-and-cleanup path as a read
                                // error.
                                if (receivedText == null) throw new IOException("closed by server"); // 服务器断开
                                if (!TextUtils.isEmpty(receivedText)) {
                                    LogUtils.info(SocketTask.class, "[Receive]:" + receivedText);
                                    // By this point socket is set, so the logon request goes
                                    // straight to the executor instead of being parked.
                                    if (receivedText.equals(RESPONSE_CONNECTED)) {
                                        logon();
                                    } else if (receivedText.equals(RECEIVED_LOGON_SUCCESS)) {
                                        if (command != null) {
                                            threadPool.execute(command);
                                            command = null;
                                        }
                                    } else if (receivedText.startsWith(RECEIVED_LOGON_FAILURE_1) || receivedText.startsWith(RECEIVED_LOGON_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);
                                    } else if (receivedText.equals(RECEIVED_LOGOUT_SUCCESS)) {
                                        // close() sets isRunning to false, so the loop ends after
                                        // this line without an exception.
                                        close();
                                    } else if (receivedText.startsWith(RECEIVED_LOGOUT_FAILURE_1) || receivedText.startsWith(RECEIVED_LOGOUT_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);
                                        close();
                                    } else if (receivedText.equals(RESPONSE_HEARTBEAT_SUCCESS)) {
                                        // 心跳成功无需处理
                                    } else if (receivedText.startsWith(RESPONSE_HEARTBEAT_FAILURE_1) || receivedText.startsWith(RESPONSE_HEARTBEAT_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);
                                    } else if (receivedText.equals(RESPONSE_CALL_ON_SUCCESS)) {
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_CALL_ON_SUCCESS));
                                    } else if (receivedText.startsWith(RESPONSE_CALL_ON_FAILURE_1) || receivedText.startsWith(RESPONSE_CALL_ON_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);

                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_CALL_ON_FAILURE));
                                    } else if (receivedText.equals(RESPONSE_CALL_OFF_SUCCESS)) {
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_CALL_OFF_SUCCESS));
                                    } else if (receivedText.startsWith(RESPONSE_CALL_OFF_FAILURE_1) || receivedText.startsWith(RESPONSE_CALL_OFF_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_CALL_OFF_FAILURE));
                                    } else if (receivedText.equals(RESPONSE_OPEN_DOOR_SUCCESS)) {
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_OPEN_DOOR_SUCCESS));
                                    } else if (receivedText.startsWith(RESPONSE_OPEN_DOOR_FAILURE_1) || receivedText.startsWith(RESPONSE_OPEN_DOOR_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_OPEN_DOOR_FAILURE));
                                    } else if (receivedText.equals(RESPONSE_APP_WATCH_BEG_SUCCESS)) {
                                    } else if (receivedText.startsWith(RESPONSE_APP_WATCH_BEG_FAILURE_1) || receivedText.startsWith(RESPONSE_APP_WATCH_BEG_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_APP_WATCH_BEG_FAILURE));
                                    } else if (receivedText.equals(RESPONSE_APP_WATCH_END_SUCCESS)) {
                                    } else if (receivedText.startsWith(RESPONSE_APP_WATCH_END_FAILURE_1) || receivedText.startsWith(RESPONSE_APP_WATCH_END_FAILURE_E)) {
                                        LogUtils.error(SocketTask.class, "[Receive]:" + receivedText);
                                    } else if (receivedText.equals(RECEIVED_APP_LOGOUT)) {
                                        // On a server-initiated logout, receivers are told first
                                        // and then the link is closed.
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_APP_LOGOUT));
                                        close();
                                    } else if (receivedText.startsWith(RECEIVED_LOBBY_CALL_IN_HEAD)) {
                                        // Example: "LobbyCallin L1 R2 A B C Comm Hall 640 480"
                                        // splits into 10 tokens. That gives lobbyId L1, roomId R2,
                                        // cityName "A B C" rebuilt from tokens 3 to 5, community
                                        // Comm, lobby Hall and a video size of 640x480. Lines with
                                        // fewer tokens are ignored. A size that is not a number
                                        // throws NumberFormatException, which closes the link.
                                        String[] split = receivedText.split(" ");
                                        if (split != null && split.length >= 10) {
                                            String lobbyId = split[1];
                                            String roomId = split[2];
                                            String cityName = split[3] + " " + split[4] + " " + split[5];
                                            String communityName = split[6];
                                            String lobbyName = split[7];
                                            int videoWidth = Integer.parseInt(split[8]);
                                            int videoHeight = Integer.parseInt(split[9]);
                                            // The call-in is broadcast only while a
                                            // LobbyObserverDetailActivity is on the managed
                                            // activity list; otherwise its fields are only logged.
                                            ArrayList<Activity> activities = ActivityManager.getActivities();
                                            boolean isMonitoring = false;
                                            for (int i = 0; i < activities.size(); i++) {
                                                if (activities.get(i) instanceof LobbyObserverDetailActivity) {
                                                    isMonitoring = true;
                                                    break;
                                                }
                                            }

                                            if (isMonitoring) {
                                                Intent intent = new Intent(Constants.ACTION_LOBBY_CALL_IN);
                                                intent.putExtra(Constants.EXTRA_LOBBY_ID, lobbyId);
                                                intent.putExtra(Constants.EXTRA_ROOM_ID, roomId);
                                                intent.putExtra(Constants.EXTRA_CITY_NAME, cityName);
                                                intent.putExtra(Constants.EXTRA_COMMUNITY_NAME, communityName);
                                                intent.putExtra(Constants.EXTRA_LOBBY_NAME, lobbyName);
                                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, videoWidth);
                                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, videoHeight);
                                                AomaCommunity.getInstance().sendBroadcast(intent);
                                            } else {
                                                LogUtils.info(SocketTask.class,"响铃～～～～～～～～～～");
                                                LogUtils.info(SocketTask.class,"lobbyId:" + lobbyId+ "\n");
                                                LogUtils.info(SocketTask.class,"roomId:" + roomId+ "\n");
                                                LogUtils.info(SocketTask.class,"cityName:" + cityName+ "\n");
                                                LogUtils.info(SocketTask.class,"communityName:" + communityName+ "\n");
                                                LogUtils.info(SocketTask.class,"lobbyName:" + lobbyName+ "\n");
                                                LogUtils.info(SocketTask.class,"videoWidth:" + videoWidth+ "\n");
                                                LogUtils.info(SocketTask.class,"videoHeight:" + videoHeight+ "\n");
                                            }
                                        }
                                    } else if (receivedText.startsWith(RECEIVED_LOBBY_IMAGE_HEAD)) {
                                        // Only the first token after the head is passed on, so a
                                        // payload containing a space is cut at that space; the
                                        // thumb and AppCallon branches below work the same way.
                                        String[] split = receivedText.split(" ");
                                        if (split != null && split.length >= 2) {
                                            String bigIcon = split[1];
                                            Intent intent = new Intent();
                                            intent.setAction(Constants.ACTION_LOBBY_IMAGE);
                                            intent.putExtra(Constants.EXTRA_LOBBY_IMAGE, bigIcon);
                                            AomaCommunity.getInstance().sendBroadcast(intent);
                                        }
                                    } else if (receivedText.startsWith(RECEIVED_LOBBY_THUMB_HEAD)) {
                                        String[] split = receivedText.split(" ");
                                        if (split != null && split.length >= 2) {
                                            String smallIcon = split[1];
                                            Intent intent = new Intent();
                                            intent.setAction(Constants.ACTION_LOBBY_THUMB);
                                            intent.putExtra(Constants.EXTRA_LOBBY_THUMB, smallIcon);
                                            AomaCommunity.getInstance().sendBroadcast(intent);
                                        }
                                    } else if (receivedText.equals(RECEIVED_LOBBY_CALL_ON)) {
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_LOBBY_CALL_ON));
                                    } else if (receivedText.equals(RECEIVED_LOBBY_CALL_OFF)) {
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_LOBBY_CALL_OFF));
                                    } else if (receivedText.startsWith(RECEIVED_APP_CALL_ON_HEAD)) {
                                        String[] split = receivedText.split(" ");
                                        if (split != null && split.length >= 2) {
                                            String userId = split[1];
                                            Intent intent = new Intent();
                                            intent.setAction(Constants.ACTION_APP_CALL_ON);
                                            intent.putExtra(Constants.EXTRA_USER_ID, userId);
                                            AomaCommunity.getInstance().sendBroadcast(intent);
                                        }
                                    } else if (receivedText.startsWith(RECEIVED_LOBBY_WATCH_BEG_HEAD)) {
                                        // Example: "LobbyWatchBeg L1 30 640 480" gives lobbyId L1,
                                        // watch time 30 and video size 640x480. A bad number among
                                        // the last three closes the link, as with call-in.
                                        String[] split = receivedText.split(" ");
                                        if (split != null && split.length >= 5) {
                                            String lobbyId = split[1];
                                            int time = Integer.parseInt(split[2]);
                                            int videoWidth = Integer.parseInt(split[3]);
                                            int videoHeight = Integer.parseInt(split[4]);

                                            // The watch screen is not opened while a RingActivity
                                            // is on the activity list.
                                            ArrayList<Activity> activities = ActivityManager.getActivities();
                                            boolean isMonitoring = false;
                                            for (int i = 0; i < activities.size(); i++) {
                                                if (activities.get(i) instanceof RingActivity) {
                                                    isMonitoring = true;
                                                    break;
                                                }
                                            }

                                            if (!isMonitoring) {
                                                Intent intent = new Intent(AomaCommunity.getInstance(), LobbyObserverDetailActivity.class);
                                                // NEW_TASK is needed because the activity is started
                                                // from the application context rather than from an
                                                // activity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra(Constants.EXTRA_LOBBY_ID, lobbyId);
                                                intent.putExtra(Constants.EXTRA_WATCH_TIME, time);
                                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, videoWidth);
                                                intent.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, videoHeight);
                                                AomaCommunity.getInstance().startActivity(intent);
                                            }
                                        }
                                    } else if (receivedText.startsWith(RECEIVED_LOBBY_WATCH_END_HEAD)) {
                                        // Any arguments after the LobbyWatchEnd head are ignored;
                                        // only the action is broadcast, and LobbyWatchBusy below
                                        // works the same way.
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_LOBBY_WATCH_END));
                                    } else if (receivedText.startsWith(RECEIVED_LOBBY_WATCH_BUSY_HEAD)) {
                                        AomaCommunity.getInstance().sendBroadcast(new Intent(Constants.ACTION_LOBBY_WATCH_BUSY));
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Read errors end the loop here, including the one raised when close()
                            // shuts the socket under a blocked readLine. The second close() then
                            // finds socket null and does nothing.
                            LogUtils.warn(SocketTask.class, e.toString());
                            close();
                        } catch (NumberFormatException e) {
                            // Thrown by the numeric fields of call-in or watch-begin events, so
                            // one malformed event drops the whole link.
                            LogUtils.warn(SocketTask.class, e.toString());
                            close();
                        } finally {
                            // Runs however the loop ends, so a parked request never outlives its
                            // link and start() can create a fresh reader.
                            command = null;
                            thread = null;
                            LogUtils.info(SocketTask.class, "Thread Stopped!" + getThreadStatus());
                        }
                    }
                });
                thread.start();
                LogUtils.info(SocketTask.class, "Thread Started!" + getThreadStatus());
            }
        }
    }

    /**
     * With a live link, the server is asked to log out and its reply closes the socket; otherwise
     * the local state is closed at once.
     */
    public static void stop() {
        LogUtils.info(SocketTask.class, "Thread Stopping!" + getThreadStatus());
        if (isConnecting()) {
            logout();
        } else {
            close();
        }
    }

    public static void heartbeat() {
        executeCommand(REQUEST_HEARTBEAT);
    }

    /**
     * For example, callOn("L1", "R2") sends "AndroidCallon L1 R2". The outcome arrives on the
     * reader thread and is rebroadcast as a success or failure action.
     */
    public static void callOn(String lobbyId, String roomId) {
        executeCommand(REQUEST_CALL_ON_HEAD + lobbyId + " " + roomId);
    }

    public static void callOff(String lobbyId) {
        executeCommand(REQUEST_CALL_OFF_HEAD + lobbyId);
    }

    public static void openDoor(String lobbyId) {
        executeCommand(REQUEST_OPEN_DOOR_HEAD + lobbyId);
    }

    /**
     * Only a failed AppWatchBeg reply produces a broadcast; the success reply is matched but
     * causes no action.
     */
    public static void appWatchBeg(String lobbyId) {
        executeCommand(REQUEST_APP_WATCH_BEG_HEAD + lobbyId);
    }

    public static void appWatchEnd(String lobbyId) {
        executeCommand(REQUEST_APP_WATCH_END_HEAD + lobbyId);
    }

    /**
     * Called from the reader when "Connect 0" arrives. It sends the cached phone and the device ID
     * separated by two spaces, and re-reads the user query that start() required to hold a phone.
     */
    private static void logon() {
        executeCommand(REQUEST_LOGON_HEAD + Caches.getUserQuery().getUserPhone() + "  " + Settings.getDeviceID());
    }

    private static void logout() {
        executeCommand(REQUEST_LOGOUT);
    }

    /**
     * Wraps the write in a Runnable so the same request can be sent now on the executor, or parked
     * and sent after logon.
     */
    private static void executeCommand(final String sendText) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (sendText != null) {
                    try {
                        LogUtils.info(SocketTask.class, "[Send]:" + sendText.toString());
                        // The local copy keeps a concurrent close(), which nulls socket, from
                        // causing a NullPointerException between the check and the write.
                        Socket s = socket;
                        if (s == null) throw new IOException("socket closed");
                        // A fresh writer is flushed at once for each request. Because every send
                        // runs on the single executor thread, lines from different requests do not
                        // interleave.
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));
                        bw.write(sendText.toString() + CRLF);
                        bw.flush();
                    } catch (IOException e) {
                        LogUtils.error(SocketTask.class, "logout:" + e.toString());
                        // the reader of the socket closed here ends on it; wait, so its end clears nothing of the new link
                        Thread reader = socket != null ? thread : null;
                        close();
                        if (reader != null && reader != Thread.currentThread()) {
                            try {
                                // The join runs on the executor thread, so later queued sends wait
                                // until the old reader has finished.
                                reader.join();
                            } catch (InterruptedException ie) {
                                Thread.currentThread().interrupt();
                            }
                        }
                        // The failed request parks itself again so the next accepted logon resends
                        // it. If no phone is cached, start() does nothing and the request stays
                        // parked.
                        command = this;
                        start();
                    }
                }
            }
        };
        // While connected, the request is sent at once even if logon has not been answered yet.
        // Otherwise it becomes the single parked request and a connection is started.
        if (isConnecting()) {
            threadPool.execute(r);
        } else {
            command = r;
            start();
        }
    }

    private static boolean isConnecting() {
        // isConnected stays true after the peer drops the link, and isClosed turns true only after
        // a local close. A server-closed socket therefore still counts as connected until the
        // reader calls close().
        return (socket != null) && socket.isConnected() && (!socket.isClosed());
    }

    /**
     * Once socket is null, further calls only clear isRunning. socket is nulled in finally even if
     * close() throws, so the next start() can reconnect.
     */
    private static void close() {
        isRunning = false;
        if (socket != null) {
            LogUtils.info(SocketTask.class, "Socket Closing!" + getSocketStatus());
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.error(SocketTask.class, "Close:" + e.toString());
            } finally {
                socket = null;
            }
            LogUtils.info(SocketTask.class, "Socket Closed!" + getSocketStatus());
        }
    }

    /**
     * Used only to build log messages; getThreadStatus below does the same for the reader thread.
     */
    private static String getSocketStatus() {
        return "(socket:" + (socket == null ? "null" : socket.toString()) + ")";
    }

    private static String getThreadStatus() {
        return "(thread:" + (thread == null ? "null" : thread.toString()) + ")";
    }

    /**
     * One worker thread, so every send, including the parked request, runs one at a time in
     * submission order, off the caller's and the reader's threads.
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
}
