/*
 * Hands out a Glide RequestManager bound to the AomaCommunity application instance, so image loads
 * follow the application lifecycle.
 */
package com.torronix.aomacommunity.framework.utility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.torronix.aomacommunity.AomaCommunity;

public class GlideUtils {
    public static RequestManager getGlide() {
        return Glide.with(AomaCommunity.getInstance());
    }
}
