/*
 * A plain holder for an installed app's name, icon, package name, version code and version name,
 * filled one field at a time through setters.
 */
package com.torronix.aomacommunity.framework.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app: a market the update can be opened in.
 */
public class AppInfo {
    private String appName;
    /**
     * The icon is held as a Drawable rather than a resource id, so each instance carries the
     * loaded icon itself.
     */
    private Drawable appIcon;
    private String packageName;
    private int versionCode;
    private String versionName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
