/*
 * Listens for connectivity-change broadcasts and clears every bound P2P port through BindP2PThread
 * when the network the ports were made on may have changed. Two static fields keep state from one
 * broadcast to the next: mSSID holds the last Wi-Fi extra info, and mOld holds the time the
 * network was lost. Ports are cleared when the phone joins a different Wi-Fi, joins a non-Wi-Fi
 * network, or rejoins the same Wi-Fi after more than 10 seconds offline; a quick rejoin keeps
 * them.
 */
package com.example.dhcommonlib.p2pClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnectionChangeBroadCast extends BroadcastReceiver {
    private static String mSSID;
    private static long mOld;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (null == activeNetwork) {
                // Records when the network went away; the value stays until the next Wi-Fi connect
                // sets it back to 0.
                mOld = System.currentTimeMillis();
            } else if (activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    String ssid = activeNetwork.getExtraInfo();
                    // The first Wi-Fi event after startup finds mSSID null, so it also clears the
                    // ports.
                    if (null == ssid || !ssid.equals(mSSID)) {
                        BindP2PThread.getInstance().deleteAllPort();
                    } else {
                        long current = System.currentTimeMillis();
                        // 同一wifi断开超过10秒后重连时也清除端口
                        if (mOld != 0 && current - mOld > 10 * 1000) {
                            BindP2PThread.getInstance().deleteAllPort();
                        }
                    }
                    mSSID = activeNetwork.getExtraInfo();
                    mOld = 0;
                } else {
                    BindP2PThread.getInstance().deleteAllPort();
                    // With mSSID null, a later return to any Wi-Fi is treated as a new network and
                    // clears the ports again.
                    mSSID = null;
                }
            }
        }
    }
}
