/*
 * Stand-in of the home ZigBee gateway device, written for this project (runs and tests only): the
 * devices, scenes and account the fbee Serial stand-in reaches. It lives in memory; reset() brings
 * back the seed below.
 */
package standin;

import com.fbee.zllctl.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 *   ZigbeeGateway gw = ZigbeeGateway.reset();   // fresh seed
 *   gw.password = "654321";                     // change the state directly
 *   gw.device(1001).getDeviceState();           // what the app switched
 * </pre>
 * Reached by the account (user, password) through the cloud relay, or found on the LAN.
 */
public final class ZigbeeGateway {

    private static ZigbeeGateway current = new ZigbeeGateway();

    public String snid = "FB10A7C3";
    public String user = "FB10A7C3";
    public String password = "123456";
    /** Found by LAN discovery; reachable through the relay; the relay service itself answers. */
    public boolean onLan = true, online = true, relayUp = true;
    public final List<DeviceInfo> devices = new ArrayList<>();
    /** Devices waiting to pair: they join when the app permits joining. */
    public final List<DeviceInfo> nearby = new ArrayList<>();
    /** Uids of devices that do not answer. */
    public final Set<Integer> offline = new HashSet<>();
    public final List<Scene> scenes = new ArrayList<>();

    public static final class Scene {
        public final short id;
        public final String name;
        /** uid to the state (data1) the scene sets, in the order added. */
        public final Map<Integer, Byte> actions = new LinkedHashMap<>();

        public Scene(short id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private ZigbeeGateway() {
        devices.add(new DeviceInfo(1001, (short) 0x0101, "客厅灯", (byte) 0));
        devices.add(new DeviceInfo(1002, (short) 0x0220, "卧室灯", (byte) 1));
        devices.add(new DeviceInfo(1003, (short) 0x0002, "电视插座", (byte) 0));
        devices.add(new DeviceInfo(1004, (short) 0x0202, "客厅窗帘", (byte) 0));
        devices.add(new DeviceInfo(1005, (short) 0x0402, "门窗传感器", (byte) 0));
        nearby.add(new DeviceInfo(1006, (short) 0x0110, "阳台灯", (byte) 0));
        Scene home = new Scene((short) 1, "回家");
        home.actions.put(1001, (byte) 1);
        home.actions.put(1004, (byte) 1);
        scenes.add(home);
    }

    public static synchronized ZigbeeGateway get() {
        return current;
    }

    public static synchronized ZigbeeGateway reset() {
        current = new ZigbeeGateway();
        return current;
    }

    public DeviceInfo device(int uId) {
        for (DeviceInfo d : devices) {
            if (d.getUId() == uId) return d;
        }
        return null;
    }

    public Scene scene(short id) {
        for (Scene s : scenes) {
            if (s.id == id) return s;
        }
        return null;
    }

    public Scene scene(String name) {
        for (Scene s : scenes) {
            if (s.name.equals(name)) return s;
        }
        return null;
    }
}
