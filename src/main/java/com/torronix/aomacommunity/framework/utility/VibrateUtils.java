package com.torronix.aomacommunity.framework.utility;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.torronix.aomacommunity.AomaCommunity;

public class VibrateUtils {

    /**
     * The ring's rhythm: one second on, one second off.
     */
    private static final long[] RING_PATTERN = {0, 1000, 1000};

    /**
     * true starts vibrating in the ring's rhythm until called with false.
     */
    public static void vibrate(boolean on) {
        Vibrator vibrator = (Vibrator) AomaCommunity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (on) {
            vibrator.vibrate(VibrationEffect.createWaveform(RING_PATTERN, 0));
        } else {
            vibrator.cancel();
        }
    }
}
