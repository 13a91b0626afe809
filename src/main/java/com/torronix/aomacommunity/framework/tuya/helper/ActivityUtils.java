package com.torronix.aomacommunity.framework.tuya.helper;

import android.app.Activity;
import android.content.Intent;

import com.torronix.aomacommunity.R;

public class ActivityUtils {

    /**
     * Type 0 slides the new screen in from the right; other types open it without a transition.
     * isFinish closes the calling screen.
     */
    public static void startActivity(Activity activity, Intent intent, int type, boolean isFinish) {
        activity.startActivity(intent);
        if (type == 0) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            activity.overridePendingTransition(0, 0);
        }
        if (isFinish) {
            activity.finish();
        }
    }
}
