package com.torronix.aomacommunity.framework;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The screens that are open, oldest first. The socket thread reads the list too.
 */
public class ActivityManager {

    private static final ArrayList<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * A copy, so that callers may go through it while screens open and close.
     */
    public static synchronized ArrayList<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * Finishes every open screen; each one leaves the list in its onDestroy.
     */
    public static void removeAll() {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
        synchronized (ActivityManager.class) {
            activities.clear();
        }
    }
}
