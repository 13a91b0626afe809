/*
 * Converts dp to pixels by screen density, rounding the result: 3 dp at density 1.5 gives 5.
 */
package com.torronix.aomacommunity.framework.utility;

import android.content.Context;

public class UnitUtils {

    public static int getPxFromDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
