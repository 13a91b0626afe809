package com.torronix.aomacommunity.framework.tuya.helper;

import com.torronix.aomacommunity.AomaCommunity;

public class SpConstants {
    /**
     * The current Tuya home. It starts from the home stored for the room (0 when none), so the
     * smart and mine tabs work on the stored home too; finding or binding a home sets it.
     */
    public static long HOME_ID = AomaCommunity.getInstance() == null ? 0
            : IndoorunitSharePreference.getInstance().getTuyaHomeId();
}
