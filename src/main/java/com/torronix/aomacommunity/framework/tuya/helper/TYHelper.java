/*
 * Static helpers over the Tuya Home SDK for login, registration and password reset, home and
 * device lookup, device event listening, gateway pairing, scenes and home creation. Most methods
 * forward one SDK call and pass its callback on to one of the nested listener interfaces. Every
 * login, code, registration and reset call sends the fixed country code mCountryCode. Static state
 * links the calls: getDeviceList stores the first home's id in SpConstants.HOME_ID, which the
 * local-cache fallback and getSenceList read later. The home status listener and the per-device
 * map keep one registration each across repeated calls. getToken needs FamilyManager's current
 * home id and calls getFamily first when that id is -1.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TYHelper {


    /**
     * Logs in by phone and password. On failure the SDK's code and message are shown, and the
     * listener gets a bare onLoginError.
     */
    public static void login(String tell, String password, final LoginListener loginListener) {
        // The SDK answers through the callback. onSuccess logs the User at error level and passes
        // it to the listener unchanged.
        TuyaHomeSdk.getUserInstance().loginWithPhonePassword(mCountryCode, tell, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                Log.e("helperlog", "User: " + user);
                loginListener.onLoginSuccess(user);

            }

            @Override
            public void onError(String code, String error) {
                Log.e("helperlog", "error: " + error + "," + "code: " + code);
                // The toast joins the code and the message with five dashes, so code "E1" and
                // message "bad" show as "E1-----bad".
                ToastUtils.showShort(code + "-----" + error);
                loginListener.onLoginError();
            }
        });
    }

    /**
     * Reports the SDK's own login state. isNeedLogin builds on this result.
     */
    public static boolean isLogin() {
        return TuyaHomeSdk.getUserInstance().isLogin();
    }

    public static void logout(ILogoutCallback callback) {
        TuyaHomeSdk.getUserInstance().logout(callback);
    }

    /**
     * The home whose status listener is registered now. It is kept so the next getDeviceList call
     * can unregister from the same instance.
     */
    private static ITuyaHome sStatusHome;
    /**
     * Listener registered on sStatusHome. Both fields stay null until a home list with at least
     * one home has been received.
     */
    private static ITuyaHomeStatusListener sHomeStatusListener;

    /**
     * Only the first home in the list is used. If the list is empty the listener is not called;
     * if either detail request fails it gets an empty list.
     */
    public static void getDeviceList(final DeviceGetListener deviceGetListener) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {

            @Override
            public void onSuccess(List<HomeBean> list) {
                // On this early return HOME_ID and the stored home ids keep their earlier values.
                if (list.size() == 0) {
                    return;
                }
                long homeId = list.get(0).getHomeId();
                // The id is saved in three places: the static field read by getSenceList and by
                // the error fallback below, the app preference, and the SDK PreferencesUtil under
                // the key "homeId".
                SpConstants.HOME_ID = homeId;
                IndoorunitSharePreference.getInstance().setTuyaHomeid(homeId);
                PreferencesUtil.set("homeId", SpConstants.HOME_ID);

                // The detail request is asynchronous. The status listener below is registered as
                // soon as the request is sent, not when it answers.
                TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {

                    @Override
                    public void onSuccess(HomeBean bean) {
                        deviceGetListener.onGetDevice(bean.getDeviceList());
                    }

                    @Override
                    public void onError(String code, String errorMsg) {
                        deviceGetListener.onGetDevice(new ArrayList<DeviceBean>());
                    }
                });
                // The status listener registered by an earlier call is removed first. Only
                // onMeshAdded does anything, and it only logs.
                if (sStatusHome != null && sHomeStatusListener != null) {
                    sStatusHome.unRegisterHomeStatusListener(sHomeStatusListener);
                }
                // This is a separate home instance from the one used for the detail request above.
                sStatusHome = TuyaHomeSdk.newHomeInstance(homeId);
                sHomeStatusListener = new ITuyaHomeStatusListener() {
                    @Override
                    public void onDeviceAdded(String devId) {

                    }

                    @Override
                    public void onDeviceRemoved(String devId) {

                    }

                    @Override
                    public void onGroupAdded(long groupId) {

                    }

                    @Override
                    public void onGroupRemoved(long groupId) {

                    }

                    @Override
                    public void onMeshAdded(String meshId) {
                        L.d(TAG, "onMeshAdded: " + meshId);

                    }
                };
                sStatusHome.registerHomeStatusListener(sHomeStatusListener);
            }

            @Override
            public void onError(String errorCode, String error) {
                // Fall back to the locally cached home
                TuyaHomeSdk.newHomeInstance(SpConstants.HOME_ID).getHomeLocalCache(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        deviceGetListener.onGetDevice(homeBean.getDeviceList());
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        deviceGetListener.onGetDevice(new ArrayList<DeviceBean>());
                    }
                });

            }
        });
    }

    /**
     * Holds one SDK device instance per device id, each carrying the listener that getDeviceUpdate
     * registered. Entries are replaced but never removed in this class.
     */
    private static final Map<String, ITuyaDevice> sUpdateDevices = new HashMap<>();

    /**
     * Registers a new device listener on each call, in place of the one an earlier call
     * registered for the same device, and forwards every device event unchanged to
     * deviceRegisterListener.
     */
    public static void getDeviceUpdate(final DeviceBean device, final DeviceRegisterListener deviceRegisterListener) {
        // Unregistering and destroying the earlier instance leaves one active listener per device.
        // Without this, each event would reach both the old and the new listener.
        ITuyaDevice earlier = sUpdateDevices.get(device.getDevId());
        if (earlier != null) {
            earlier.unRegisterDevListener();
            earlier.onDestroy();
        }
        ITuyaDevice tuyaDevice = TuyaHomeSdk.newDeviceInstance(device.getDevId());
        // The instance is stored before its listener is registered, so a later call for the same
        // id finds it.
        sUpdateDevices.put(device.getDevId(), tuyaDevice);
        tuyaDevice.registerDevListener(new IDevListener() {

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                deviceRegisterListener.onUpdate(devId, dpStr);
            }

            @Override

            public void onRemoved(String devId) {
                deviceRegisterListener.onRemoved(devId);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                deviceRegisterListener.onStatusChanged(devId, online);
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                deviceRegisterListener.onNetworkStatusChanged(devId, status);
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                deviceRegisterListener.onDevInfoUpdate(devId);
            }
        });
    }


    /**
     * Logs in with a phone verification code instead of a password. Unlike login, a failure shows
     * no toast, and the listener gets no code or message.
     */
    public static void loginWithCode(String tell, String code, final LoginListener loginListener) {
        TuyaHomeSdk.getUserInstance().loginWithPhone(mCountryCode, tell, code, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                loginListener.onLoginSuccess(user);
            }

            @Override
            public void onError(String code, String error) {
                loginListener.onLoginError();
            }
        });
    }

    /**
     * Logs in with the phone number and password saved in IndoorunitSharePreference. Unlike login,
     * a failure is only logged and shows no toast.
     */
    public static void quicklogin(final LoginListener loginListener) {
        TuyaHomeSdk.getUserInstance().loginWithPhonePassword(mCountryCode,
                IndoorunitSharePreference.getInstance().getTuyaUsername(),
                IndoorunitSharePreference.getInstance().getTuyaPSW(), new ILoginCallback() {
                    @Override
                    public void onSuccess(User user) {
                        Log.e("helperlog", "User: " + user);
                        loginListener.onLoginSuccess(user);

                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.e("helperlog", "error: " + error + "," + "code: " + code);
                        loginListener.onLoginError();
                    }
                });
    }

    private static String TAG = "TYHelper";

    /**
     * Requests a verification code for the phone number. The SDK result goes straight to callback.
     */
    public static void getCode(String tell, IValidateCallback callback) {
        TuyaHomeSdk.getUserInstance().getValidateCode(mCountryCode, tell, callback);
    }

    /**
     * The SDK call takes the password before the code, so the arguments are reordered here.
     */
    public static void registWithPhone(String tell, String code, String password, IRegisterCallback callback) {
        TuyaHomeSdk.getUserInstance().registerAccountWithPhone(mCountryCode, tell, password, code, callback);
    }

    public static void registWithEmail(String email, String code, String password, IRegisterCallback callback) {
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail(mCountryCode, email, password, code, callback);
    }

    /**
     * The arguments go to the SDK in the order password, then code.
     */
    public static void resetWithPhone(String tell, String password, String code, IResetPasswordCallback callback) {
        TuyaHomeSdk.getUserInstance().resetPhonePassword(mCountryCode, tell, password, code, callback);
    }

    public static void resetWithEmail(String email, String password, String code, IResetPasswordCallback callback) {
        TuyaHomeSdk.getUserInstance().resetEmailPassword(mCountryCode, email, password, code, callback);
    }

    public static void loginWithEmail(String email, String password, ILoginCallback callback) {
        TuyaHomeSdk.getUserInstance().loginWithEmail(mCountryCode, email, password, callback);
    }

    public static void loginWithPwd(String tell, String password, ILoginCallback callback) {
        TuyaHomeSdk.getUserInstance().loginWithPhonePassword(mCountryCode, tell, password, callback);
    }

    /**
     * Returns true only when the SDK is not logged in and the preference records no Tuya
     * registration. For example, logged out but registered gives false.
     */
    public static boolean isNeedLogin() {
        if (isLogin()) {
            return false;
        } else {
            boolean isReg = IndoorunitSharePreference.getInstance().getTuyaRegist();
            if (isReg) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Country code sent with every login, code, registration and reset call. Nothing in this class
     * changes it.
     */
    private static String mCountryCode = "86";


    /**
     * Receives the device list of the first home. An empty list also stands for a failed request.
     */
    public interface DeviceGetListener {
        void onGetDevice(List<DeviceBean> deviceBeans);
    }

    /**
     * Matches IDevListener's callbacks. getDeviceUpdate passes each one on with the same
     * arguments.
     */
    public interface DeviceRegisterListener {
        void onUpdate(String devId, String dpStr);

        void onRemoved(String devId);

        void onStatusChanged(String devId, boolean online);

        void onNetworkStatusChanged(String devId, boolean online);

        void onDevInfoUpdate(String devId);
    }

    /**
     * No error detail is passed here. The methods that take an ILoginCallback give the SDK's code
     * and message instead.
     */
    public interface LoginListener {
        void onLoginSuccess(User user);

        void onLoginError();
    }

    /**
     * With no current home yet, the token is requested only once getFamily is done, so it reads
     * the home getFamily found.
     */
    public static void getToken(DeviceTokenListener listener) {
        // Both the log line and the token call read getCurrentHomeId when the lambda runs, so they
        // can see a value different from the one checked below.
        Runnable request = () -> {
            LogUtils.e("currentHomeId" + FamilyManager.getInstance().getCurrentHomeId());

            TuyaHomeSdk.getActivatorInstance().getActivatorToken(FamilyManager.getInstance().getCurrentHomeId(), new ITuyaActivatorGetToken() {
                @Override
                public void onSuccess(String token) {
                    LogUtils.e("token");
                    listener.getToken(token);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    L.d("AddDeviceTypeActivity", "get token error:::" + errorCode + " ++ " + errorMsg);
                    listener.onError(errorCode, errorMsg);
                }
            });
        };
        // -1 marks that there is no current home. In that case the home list is fetched first,
        // otherwise the token is requested at once. getFamily runs the request even after an
        // error, so the token call can still go out with -1.
        if (FamilyManager.getInstance().getCurrentHomeId() == -1L) {
            getFamily(request);
        } else {
            request.run();
        }
    }

    /**
     * Logs each returned home, then runs done; an error only runs done.
     */
    public static void getFamily(Runnable done) {
        // done runs on both the success and the error path, so a caller such as getToken continues
        // either way.
        FamilyManager.getInstance().getHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                LogUtils.e("getfamily success");
                for (int i = 0; i < homeBeans.size(); i++) {
                    LogUtils.e(homeBeans.get(i).toString());
                }
                done.run();
            }

            @Override
            public void onError(String errorCode, String error) {
                done.run();
            }
        });
    }

    /**
     * Starts gateway pairing with the given token and context. Each step, the success and any
     * error are passed on to listener one to one.
     */
    public static void bindGw(Context context, String token, BindGWListener listener) {
        TuyaHomeSdk.getActivatorInstance().newGwActivator(new TuyaGwActivatorBuilder()
                .setToken(token)
                .setContext(context)
                .setListener(new ITuyaSmartActivatorListener() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        listener.onActiveSuccess(devResp);
                    }

                    @Override
                    public void onStep(String step, Object data) {
                        listener.onStep(step, data);
                    }
                }).setToken(token)).start();
    }

    /**
     * Returns the empty string instead of null when the SDK has no user.
     */
    public static String getNickName() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) return "";
        else {
            return user.getNickName();
        }
    }

    public static String getUserName() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) return "";
        else {
            String mobile = user.getMobile();
            if (TextUtils.isEmpty(mobile)) {
                String email = user.getUsername();
                if (CommonUtil.isEmail(email)) {
                    return email;
                }
            } else return mobile;
        }
        return "";
    }

    /**
     * Receives the result of getToken: the token on success, or the SDK's error code and message.
     */
    public interface DeviceTokenListener {
        void getToken(String token);

        void onError(String errorCode, String errorMsg);
    }

    /**
     * Has the same three callbacks as ITuyaSmartActivatorListener, and bindGw passes each one on.
     */
    public interface BindGWListener {
        void onError(String errorCode, String errorMsg);

        void onActiveSuccess(DeviceBean devResp);

        void onStep(String step, Object data);
    }

    /**
     * Reads SpConstants.HOME_ID, so getDeviceList or the devices tab must have found the home first
     * for this to query the current home.
     */
    public static void getSenceList(SenceListListener listener) {
        LogUtils.e("helperlog", SpConstants.HOME_ID);
        // The scene list from the SDK goes to the listener unfiltered.
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(SpConstants.HOME_ID, new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                listener.onError(errorCode, errorMsg);
            }
        });

    }

    /**
     * Starts sub-device pairing under the gateway devId with a time-out value of 120. Results go
     * straight to the given SDK listener.
     */
    public static void bindGwDevice(String devId, ITuyaSmartActivatorListener listener) {
        TuyaGwSubDevActivatorBuilder builder = new TuyaGwSubDevActivatorBuilder()
                .setDevId(devId)
                .setTimeOut(120)
                .setListener(listener);
        TuyaHomeSdk.getActivatorInstance().newTuyaGwActivator().newSubDevActivator(builder).start();
    }

    public static void removeDevice(DeviceBean device, IRemoveDeviceListener listener) {
        // Creates a new device instance for this call. Any instance kept in sUpdateDevices for
        // this id is left as it is.
        TuyaHomeSdk.newDeviceInstance(device.getDevId()).removeDevice(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                listener.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }
        });
    }

    private static void startBindGatewayDevice(String devId) {

    }

    public interface SenceListListener {
        void onSuccess(List<SceneBean> result);

        void onError(String errorCode, String errorMsg);
    }

    public static void createHome(String roomName, List<String> roleIds, final ICreateHome listener) {
        // Passes roomName and roleIds with the fixed arguments 0, 0 and the empty string, then
        // passes on the new HomeBean or the error.
        TuyaHomeSdk.getHomeManagerInstance().createHome(roomName, 0, 0, "", roleIds, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                listener.onError(errorCode, errorMsg);
            }
        });

    }

    /**
     * Receives the result of createHome.
     */
    public interface ICreateHome {
        void onSuccess(HomeBean bean);

        void onError(String errorCode, String errorMsg);
    }

    /**
     * Receives the result of removeDevice.
     */
    public interface IRemoveDeviceListener {
        void onSuccess();

        void onError(String errorCode, String errorMsg);
    }
}
