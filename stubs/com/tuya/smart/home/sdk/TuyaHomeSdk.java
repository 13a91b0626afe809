/*
 * Stand-in for the Tuya smart-home cloud SDK (not served by any registry), written for this
 * project from the app's calls. It starts with the application.
 */
package com.tuya.smart.home.sdk;

import android.app.Application;

public class TuyaHomeSdk {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
