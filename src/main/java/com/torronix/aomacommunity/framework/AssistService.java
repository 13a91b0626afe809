package com.torronix.aomacommunity.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started beside CoreService; it asks the system to recreate it when killed, which brings the
 * process, and with it the door link, back.
 */
public class AssistService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
