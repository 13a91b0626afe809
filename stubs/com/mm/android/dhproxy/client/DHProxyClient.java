/*
 * Stand-in for the P2P proxy client library (not served by any registry), written for this project
 * from the app's calls.
 */
package com.mm.android.dhproxy.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the P2P proxy client: after init, each added port is a local port bound on the
 * loopback address for a device, and it stays bound until deleted or exit. Nothing is relayed.
 */
public class DHProxyClient {
    private boolean inited;
    private final Map<Integer, ServerSocket> ports = new HashMap<>();

    public synchronized boolean init(String ip, int port, String p2pKey) {
        inited = ip != null && !ip.isEmpty() && p2pKey != null;
        return inited;
    }

    public int p2pSetOption(int option, int value) {
        return 0;
    }

    /** The local port bound for deviceSn's remotePort, or -1. */
    public synchronized int addPort(String deviceSn, int remotePort, int localPort) {
        if (!inited) {
            return -1;
        }
        try {
            ServerSocket s = new ServerSocket(localPort, 50, InetAddress.getLoopbackAddress());
            ports.put(s.getLocalPort(), s);
            return s.getLocalPort();
        } catch (IOException e) {
            return -1;
        }
    }

    /** 1 while the port is bound, 0 otherwise. */
    public synchronized int portStatus(int port) {
        ServerSocket s = ports.get(port);
        return s != null && s.isBound() && !s.isClosed() ? 1 : 0;
    }

    public synchronized int delPort(int port) {
        ServerSocket s = ports.remove(port);
        if (s == null) {
            return -1;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        return 0;
    }

    public synchronized int exit() {
        for (Integer port : ports.keySet().toArray(new Integer[0])) {
            delPort(port);
        }
        inited = false;
        return 0;
    }
}
