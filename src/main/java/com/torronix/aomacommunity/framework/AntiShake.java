package com.torronix.aomacommunity.framework;

/**
 * Debounces shakes: a shake within INTERVAL of the last accepted one is ignored.
 */
public class AntiShake {

    private static final long INTERVAL = 2000;
    private static long lastTime;

    /**
     * @return true when the shake comes too soon and is to be ignored
     */
    public static synchronized boolean check() {
        long now = System.currentTimeMillis();
        if (now - lastTime < INTERVAL) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
