package com.torronix.aomacommunity.tuya;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torronix.aomacommunity.AppTestCase;
import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.helper.SpConstants;
import com.torronix.aomacommunity.framework.tuya.home.DeviceListFragment;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.login.TuyaLoginActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import standin.TuyaEndpoints;

/** Reaches the device-cloud screens the way a user does: Home → 智能服务 → the device-cloud tile. */
public abstract class TuyaTestCase extends AppTestCase {

    /** The resident's only room in the seed. */
    protected static final String ROOM = "10010101";

    @Before
    public void freshTuyaState() {
        // the app's statics outlive one test in the same sandbox
        SpConstants.HOME_ID = 0;
    }

    /** The smart service screen, reached from the home screen's tile. */
    protected SmartServiceActivity smartService() {
        click(loggedIn().findViewById(R.id.home_column_smart_service));
        return next(SmartServiceActivity.class);
    }

    /** Taps the device-cloud tile and takes the screen it opens. */
    protected <T extends Activity> T tile(SmartServiceActivity service, Class<T> type) {
        click(service.findViewById(R.id.smart_service_bar_tuya));
        return next(type);
    }

    /** Signs in on the device-cloud sign-in screen with the resident's phone. */
    protected void signIn(TuyaLoginActivity login, String password) {
        settle();
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        click(login.findViewById(R.id.tv_sure));
        settle();
    }

    /**
     * First visit of a resident who already has a cloud account: sign in, then wait until the
     * devices tab has bound the room to a home.
     */
    protected TuyaHomeActivity firstVisit() {
        TuyaCloud.addAccount(PHONE, PASSWORD);
        signIn(tile(smartService(), TuyaLoginActivity.class), PASSWORD);
        TuyaHomeActivity home = next(TuyaHomeActivity.class);
        waitFor("the room bound to a home", () -> IndoorunitSharePreference.getInstance().getTuyaHomeId() != 0);
        settle();
        return home;
    }

    /** The server's entry for the resident's room (home binding and contacts). */
    protected TuyaEndpoints.Room room() {
        for (TuyaEndpoints.Room r : server.data().tuya_rooms) {
            if (r.room_id.equals(ROOM)) return r;
        }
        throw new AssertionError("no entry for room " + ROOM);
    }

    /** The contact of the room with that phone. */
    protected TuyaEndpoints.Contact contact(String phone) {
        for (TuyaEndpoints.Contact c : room().contacts) {
            if (phone.equals(c.contacts_phone)) return c;
        }
        throw new AssertionError("no contact " + phone);
    }

    /**
     * Pairs the first device waiting in that mode ("gw", "wifi", "sub") into the bound home
     * straight in the cloud, as another phone of the home would; sub-devices join the gateway.
     */
    protected static DeviceBean pairedElsewhere(String mode, String gatewayId) {
        DeviceBean d = TuyaCloud.nearby.get(mode).remove(0);
        d.devId = "other" + d.productId;
        d.parentId = gatewayId;
        d.isOnline = true;
        TuyaCloud.homes.get(IndoorunitSharePreference.getInstance().getTuyaHomeId()).deviceList.add(d);
        return d;
    }

    /** The resident's cloud account, with a home of that name made on another phone. */
    protected static void homeMadeElsewhere(String name) {
        TuyaCloud.addAccount(PHONE, PASSWORD);
        TuyaCloud.current = PHONE;
        TuyaHomeSdk.getHomeManagerInstance().createHome(name, 0, 0, "", Collections.emptyList(), new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        TuyaCloud.current = null;
    }

    /** Pulls the devices list down. */
    protected static void pullToRefresh(TuyaHomeActivity home) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab(home, DeviceListFragment.class).findViewById(R.id.refreshLayout))).onRefresh();
        settle();
    }

    /** The names shown in the devices list. */
    protected static String devices(TuyaHomeActivity home) {
        ListView list = tab(home, DeviceListFragment.class).findViewById(R.id.lv_device_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            b.append(b.length() == 0 ? "" : ",").append(((DeviceBean) list.getItemAtPosition(i)).getName());
        }
        return b.toString();
    }

    /** The view of the smart home's tab of that type. */
    protected static View tab(FragmentActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    protected static void longClickRow(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        settle();
    }

    /** Taps OK on the confirm dialog shown last. */
    protected static void confirm() {
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.tv_ok));
        settle();
    }

    /** The text of the last toast; the screens' toast helper shows it in a view of its own. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() != null ? visibleText(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }

    protected static void assertToast(String text) {
        assertEquals(text, toast());
    }
}
