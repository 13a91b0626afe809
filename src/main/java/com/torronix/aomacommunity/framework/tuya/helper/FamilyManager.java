package com.torronix.aomacommunity.framework.tuya.helper;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

import java.util.List;

/**
 * The Tuya home that pairing adds devices to.
 */
public class FamilyManager {
    private static FamilyManager instance;
    private long currentHomeId = -1L;

    public static synchronized FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }
        return instance;
    }

    /**
     * The home bound to the room (stored once found or created), else the first home getHomeList
     * found; -1 while there is neither.
     */
    public long getCurrentHomeId() {
        long stored = IndoorunitSharePreference.getInstance().getTuyaHomeId();
        return stored != 0 ? stored : currentHomeId;
    }

    /**
     * Lists the user's homes; the first one becomes the current home.
     */
    public void getHomeList(final ITuyaGetHomeListCallback callback) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                if (!homeBeans.isEmpty()) {
                    currentHomeId = homeBeans.get(0).getHomeId();
                }
                callback.onSuccess(homeBeans);
            }

            @Override
            public void onError(String errorCode, String error) {
                callback.onError(errorCode, error);
            }
        });
    }
}
