package com.torronix.aomacommunity.framework.tuya.helper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.torronix.aomacommunity.framework.Constants;
import com.torronix.aomacommunity.framework.model.BaseModel;
import com.torronix.aomacommunity.framework.model.SignModel;
import com.torronix.aomacommunity.framework.tuya.listener.NetListener;
import com.torronix.aomacommunity.framework.utility.JsonUtils;

/**
 * The community server's side of the room-to-home binding. Each call is a signed POST; a body
 * with ret_code "0" goes whole to onNetSuccess, another code's ret_message to onNetError, and a
 * failed request's message to onHttpError.
 */
public class NetWork {
    private static NetWork instance;

    public static synchronized NetWork getInstance() {
        if (instance == null) {
            instance = new NetWork();
        }
        return instance;
    }

    /**
     * The room's contacts with their Tuya state (FindUser).
     */
    public void findUser(String roomId, NetListener listener) {
        post(Constants.URL_FIND_USER).params("room_id", roomId).execute(callback(listener));
    }

    /**
     * Records that the contact is now on Tuya.
     */
    public void getTyUserState(String roomId, String userId, NetListener listener) {
        post(Constants.URL_TYUSER_STATE).params("room_id", roomId).params("user_id", userId)
                .execute(callback(listener));
    }

    /**
     * The Tuya home bound to the room (HomeIDBean).
     */
    public void getHomeid(String roomId, NetListener listener) {
        post(Constants.URL_HOME_ID).params("room_id", roomId).execute(callback(listener));
    }

    /**
     * Binds the room to the Tuya home.
     */
    public void bindTyhomeIdupd(String roomId, long homeId, NetListener listener) {
        post(Constants.URL_TYHONME_IDUPD).params("room_id", roomId).params("home_id", homeId)
                .execute(callback(listener));
    }

    private PostRequest<String> post(String url) {
        SignModel model = new SignModel();
        return OkGo.<String>post(url)
                .headers(model.getSignKey(), model.getSign())
                .params("in_date", model.getIn_date())
                .params("interface_id", model.getInterface_id())
                .params(model.getTimestampKey(), model.getTimestamp());
    }

    private StringCallback callback(final NetListener listener) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseModel model = JsonUtils.fromJson(response.body(), BaseModel.class);
                if (model == null) {
                    listener.onNetError(response.body());
                } else if ("0".equals(model.getCode())) {
                    listener.onNetSuccess(response.body());
                } else {
                    listener.onNetError(model.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.onHttpError(response.message());
            }
        };
    }
}
