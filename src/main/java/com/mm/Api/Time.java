package com.mm.Api;

/**
 * A play time as the player reports it, in seconds.
 */
public class Time {
    private final long mSeconds;

    public Time(long seconds) {
        mSeconds = seconds;
    }

    public long toSeconds() {
        return mSeconds;
    }
}
