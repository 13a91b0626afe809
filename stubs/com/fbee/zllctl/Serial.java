/*
 * Stand-in for the fbee ZigBee gateway library (not served, native), written for this project from
 * the app's calls: the link to the home gateway (standin.ZigbeeGateway). Requests answer through the
 * *_CallBack methods, which the application overrides; they do nothing until connected.
 */
package com.fbee.zllctl;

import java.util.Map;

import standin.ZigbeeGateway;

public class Serial {

    private volatile boolean connected;

    /** LAN discovery: the number of gateways found, or -3 (timeout) when none answers. */
    public int connectLANZll() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            connected = gw.onLan;
            return connected ? 1 : -3;
        }
    }

    /** Login through the relay: >0 connected; -1 service, -2 password, -3 timeout, -4 user. */
    public int connectRemoteZll(String user, String password) {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            connected = false;
            if (!gw.relayUp) return -1;
            if (!gw.online) return -3;
            if (!gw.user.equals(user)) return -4;
            if (!gw.password.equals(password)) return -2;
            connected = true;
            return 1;
        }
    }

    public void releaseSource() {
        connected = false;
    }

    public void getGateWayInfo() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            if (connected) gatewayInfo_CallBack(gw.snid);
        }
    }

    public void getDevices() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            if (!connected) return;
            for (DeviceInfo d : gw.devices) newDevice_CallBack(copy(d));
        }
    }

    /** Opens the network: the devices waiting to pair join and are reported. */
    public int permitJoin() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            if (!connected) return -1;
            for (DeviceInfo d : gw.nearby) {
                gw.devices.add(d);
                newDevice_CallBack(copy(d));
            }
            gw.nearby.clear();
            return 1;
        }
    }

    /** 0 off, 1 on, 2 stop (curtains). >0 done, 0 device offline, <0 error. */
    public int setDeviceState(DeviceInfo info, int state) {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            DeviceInfo d = connected ? gw.device(info.getUId()) : null;
            if (d == null) return -1;
            if (gw.offline.contains(d.getUId())) return 0;
            d.setDeviceState((byte) state);
            return 1;
        }
    }

    public int ChangeDeviceName(DeviceInfo info, byte[] name) {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            DeviceInfo d = connected ? gw.device(info.getUId()) : null;
            if (d == null) return -1;
            d.setDeviceName(new String(name));
            return 1;
        }
    }

    public void getSences() {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            if (!connected) return;
            for (ZigbeeGateway.Scene s : gw.scenes) newSence_CallBack(s.id, s.name);
        }
    }

    /** Adds one device action (data1 = state) to the scene, creating the scene when absent. */
    public int addDeviceToSence(String senceName, int uId, short deviceId, byte data1, byte data2, byte data3,
                                byte data4, int irId, byte delayTime, byte senceIndex) {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            DeviceInfo d = connected ? gw.device(uId) : null;
            if (d == null) return -1;
            if (gw.offline.contains(uId)) return 0;
            ZigbeeGateway.Scene s = gw.scene(senceName);
            if (s == null) {
                short id = 0;
                for (ZigbeeGateway.Scene o : gw.scenes) id = (short) Math.max(id, o.id);
                s = new ZigbeeGateway.Scene((short) (id + 1), senceName);
                gw.scenes.add(s);
            }
            s.actions.put(uId, data1);
            return 1;
        }
    }

    public int deleteSence(String senceName) {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            ZigbeeGateway.Scene s = connected ? gw.scene(senceName) : null;
            if (s == null) return -1;
            gw.scenes.remove(s);
            return 1;
        }
    }

    /** Runs the scene: every answering device takes the scene's state. */
    public int setSence(short senceId) {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            ZigbeeGateway.Scene s = connected ? gw.scene(senceId) : null;
            if (s == null) return -1;
            for (Map.Entry<Integer, Byte> a : s.actions.entrySet()) {
                DeviceInfo d = gw.device(a.getKey());
                if (d != null && !gw.offline.contains(a.getKey())) d.setDeviceState(a.getValue());
            }
            return 1;
        }
    }

    public int getSenceDetails(short senceId, String senceName) {
        ZigbeeGateway gw = ZigbeeGateway.get();
        synchronized (gw) {
            ZigbeeGateway.Scene s = connected ? gw.scene(senceId) : null;
            if (s == null) return -1;
            int[] uIds = new int[s.actions.size()];
            byte[] states = new byte[uIds.length];
            int i = 0;
            for (Map.Entry<Integer, Byte> a : s.actions.entrySet()) {
                uIds[i] = a.getKey();
                states[i++] = a.getValue();
            }
            getSenceDetails_CallBack(senceId, uIds, states);
            return 1;
        }
    }

    private static DeviceInfo copy(DeviceInfo d) {
        return new DeviceInfo(d.getUId(), d.getDeviceId(), d.getDeviceName(), d.getDeviceState());
    }

    /** Callbacks of the gateway's answers, overridden by the application. */
    public void gatewayInfo_CallBack(String snid) {
    }

    public void newDevice_CallBack(DeviceInfo dinfo) {
    }

    public void newSence_CallBack(short senceId, String senceName) {
    }

    public void getSenceDetails_CallBack(short senceId, int[] uId, byte[] data1) {
    }
}
