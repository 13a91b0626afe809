/*
 * Wraps a native DHProxyClient, whose library is loaded when the class loads, to give each device
 * serial code a local port that forwards to remote port 554. init picks a key for civilSite,
 * starts the proxy and sets isInit. addPort asks for a new port and getPortStatus polls it;
 * P2PRunnable drives both and calls addBindedPort once the status is 1. portMap keeps only
 * confirmed ports. getBindedPort checks the stored port with the proxy on each call and removes it
 * unless the status is 1. portMap is locked on every access because the binding loop, worker tasks
 * and the network receiver call in from different threads.
 */
package com.example.dhcommonlib.p2pClient;

import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.dhproxy.client.DHProxyClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class P2PClient {
    private DHProxyClient dhProxyClient;
    private int remotePort = 554;
    private boolean isInit = false; //是否初始化成功
    private Map<String, BindEntry> portMap; //存放设备的绑定信息：key是设备的序列号，value是绑定后返回的本地端口
    private Map<String, String> p2pKeys;
    private class BindEntry{
        public int port;

        public BindEntry(int port){
            this.port = port;
        }
    }

    static {
        System.loadLibrary("DHProxyClient");
    }

    public boolean isInit(){
        return isInit;
    }

    public int addPort(String deviceSnCode){
        return dhProxyClient.addPort(deviceSnCode, remotePort, 0);
    }

    public int getPortStatus(int port){
        return dhProxyClient.portStatus(port);
    }

    public void addBindedPort(String deviceSnCode, int port){
        synchronized (portMap){
            // Before storing the new port, any port the device already has is deleted at the
            // proxy, so one device never holds two ports.
            if(portMap.containsKey(deviceSnCode)){
                int bindedPort = portMap.get(deviceSnCode).port;
                dhProxyClient.delPort(bindedPort);
                portMap.remove(deviceSnCode);
            }

            BindEntry bindEntry = new BindEntry(port);
            portMap.put(deviceSnCode, bindEntry);
        }
    }

    //已经绑定过，判断端口是否有效
    public int getBindedPort(String deviceCode){
        synchronized (portMap){
            if(portMap.containsKey(deviceCode)){
                int port = portMap.get(deviceCode).port;
                int status = dhProxyClient.portStatus(port);
                // Only status 1 counts as usable. Any other status deletes the port and removes
                // its entry, so the caller gets -1 and binds again.
                if(status == 1){
                    LogHelper.d("P2P", "get Port success localPort = " + port);
                    return port;
                } else {
                    dhProxyClient.delPort(port);
                    portMap.remove(deviceCode);
                }
            }
        }

        return -1;
    }

    public void deletePort(int port){
        dhProxyClient.delPort(port);
    }

    public P2PClient(){
        isInit = false;
        portMap = new HashMap<>();
        p2pKeys = new HashMap<>();
        p2pKeys.put("defult", "YOUR_DEFAULT_P2P_KEY");
        p2pKeys.put("gsa.gzcbn.com", "YOUR_GSA_P2P_KEY");
        dhProxyClient = new DHProxyClient();
    }

    public int deleteAllBindedPort(){
        synchronized (portMap){
            Iterator<Map.Entry<String, BindEntry>> iterator = portMap.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, BindEntry> entry = iterator.next();
                BindEntry bindEntry = entry.getValue();
                if(bindEntry.port > 0){
                    dhProxyClient.delPort(bindEntry.port);
                }
            }
            // The method always returns 0.
            portMap.clear();
        }

        return 0;
    }


    public void uninit(){
        LogHelper.d("P2P", "uninit--> start");
        synchronized (portMap){
            // Entries are dropped without delPort; exit is called on the proxy next.
            portMap.clear();
        }
        LogHelper.d("P2P", "uninit--> start clear");
        dhProxyClient.exit();

        isInit = false;
        LogHelper.d("P2P", "uninit--> end");
    }

    public boolean init(String ip,int port,String civilSite){
        synchronized (portMap){
            // Stored ports are cleared even if the checks below then reject the arguments.
            portMap.clear();
        }
        boolean result = false;
        if(ip == null || ip.trim().length() == 0){
            LogHelper.d("P2P", "initDahuaProxy-->ip isEmpty");
            return result;
        }
        LogHelper.d("P2P", "initDahuaProxy-->ip:" + ip);

        // Only negative ports are rejected, so port 0 is passed to the proxy.
        if(port < 0){
            LogHelper.d("P2P", "initDahuaProxy-->port[" + port + "]");
            return result;
        }

        if(civilSite == null || civilSite.trim().length() == 0){
            LogHelper.d("P2P", "initDahuaProxy-->civilSize isEmpty");
            civilSite = "defult";
        }

        // A site with no entry in p2pKeys falls back to the "defult" key; blank sites were already
        // changed to "defult" above.
        String p2pKey = p2pKeys.get(civilSite);
        if(p2pKey == null){
            p2pKey = p2pKeys.get("defult");
        }


        result = dhProxyClient.init(ip, port , p2pKey);
        LogHelper.d("P2P", "initDahuaProxy-->mDhproxyClient.init:"+ result);

        if(result){
            dhProxyClient.p2pSetOption(4,1);
        }
        // A failed init leaves isInit false, so BindP2PThread tries init again on its next pass.
        this.isInit = result;
        return result;
    }
}
