/*
 * Stand-in for the peergine live-video library (not served by any registry), written for this
 * project from the app's calls: the plug-in node, keeping the objects added to it. No native code.
 */
package com.peergine.plugin.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class pgLibJNINode {

    /** Result of a request to an object that was never added. */
    public static final int ERR_NO_OBJECT = 6;

    private final Map<String, String> objects = new HashMap<>();

    /** Whether the plug-in can be loaded: always, given a context. */
    public static boolean Initialize(Context context) {
        return context != null;
    }

    public static void Clean() {
    }

    public boolean ObjectAdd(String name, String objectClass, String group, int flag) {
        if (objects.containsKey(name)) {
            return false;
        }
        objects.put(name, objectClass);
        return true;
    }

    public int ObjectRequest(String name, int method, String data, String param) {
        return objects.containsKey(name) ? 0 : ERR_NO_OBJECT;
    }

    public void ObjectDelete(String name) {
        objects.remove(name);
    }
}
