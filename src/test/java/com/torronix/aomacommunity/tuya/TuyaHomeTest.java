/*
 * Covers how the smart home binds a room to a cloud home. On the first sign-in, a home named after
 * the room is created, and its id is written to the server's room entry and to the shared
 * preferences. With several rooms, the resident picks one, and an existing home with that room's
 * name is reused. A room stored without a home is bound on the next visit. Later visits go
 * straight to TuyaHomeActivity, which signs in again with the stored credentials; the test sees
 * this through TuyaCloud.current.
 */
package com.torronix.aomacommunity.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.login.TuyaLoginActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.home.sdk.bean.HomeBean;

import org.junit.Test;


/** The smart home's first visit binds the resident's room to a home; later visits sign in by themselves. */
public class TuyaHomeTest extends TuyaTestCase {

    /**
     * The created home's id must agree in three places: the cloud, the room's home_id on the
     * server and the preferences. The contact's graffiti_state is also set to "2".
     */
    @Test
    public void firstVisitCreatesAHomeForTheRoomAndLaterVisitsSignInQuickly() {
        TuyaHomeActivity home = firstVisit();

        assertEquals(1, TuyaCloud.homes.size());
        HomeBean created = TuyaCloud.homes.values().iterator().next();
        assertEquals(ROOM, created.getName());
        assertEquals(String.valueOf(created.getHomeId()), room().home_id);
        assertEquals("2", contact(PHONE).graffiti_state);
        assertEquals(ROOM, IndoorunitSharePreference.getInstance().getTuyaRoomId());
        assertEquals(created.getHomeId(), (long) IndoorunitSharePreference.getInstance().getTuyaHomeId());

        // a later visit, the cloud session gone: the tile opens the smart home, which signs in again
        home.finish();
        TuyaCloud.current = null;
        TuyaHomeActivity again = tile(smartService(), TuyaHomeActivity.class);
        // The wait ends once TuyaCloud.current holds the phone again, without any sign-in screen
        // having been used.
        waitFor("the quick sign-in", () -> PHONE.equals(TuyaCloud.current));
        settle();
        // There is still one home, so the later visit reused the bound home instead of creating
        // another; the home has no devices.
        assertEquals(1, TuyaCloud.homes.size());
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_device_list)).getCount());
    }

    /**
     * With two rooms a choice dialog appears. Picking row 1, the second room, must find the home
     * already named after that room, so the cloud still holds a single home.
     */
    @Test
    public void theResidentChoosesOneOfSeveralRoomsAndItsExistingHomeIsFound() {
        server.data().user(PHONE).rooms.add("10010102");
        // a home already named after the second room, not bound on the server
        homeMadeElsewhere("10010102");

        signIn(tile(smartService(), TuyaLoginActivity.class), PASSWORD);
        next(TuyaHomeActivity.class);
        waitFor("the room choice", () -> latestDialog() != null && latestDialog().isShowing());
        Dialog choice = latestDialog();
        assertTrue(visibleText(choice.getWindow().getDecorView()).contains("选择房产"));
        ListView rooms = choice.findViewById(R.id.choice_dialog_list_view);
        clickRow(rooms, 1);
        waitFor("the room bound", () -> IndoorunitSharePreference.getInstance().getTuyaHomeId() != 0);

        assertEquals("10010102", IndoorunitSharePreference.getInstance().getTuyaRoomId());
        assertEquals(1, TuyaCloud.homes.size());
    }

    @Test
    public void aRoomStoredWithoutItsHomeIsBoundOnTheNextVisit() {
        // No sign-in screen is used here. The stored room, user and password are enough for the
        // home screen to bind the room and write the home id to the server.
        TuyaCloud.addAccount(PHONE, PASSWORD);
        SmartServiceActivity service = smartService();
        // an earlier visit stored the room and was left before the home was bound
        IndoorunitSharePreference.getInstance().setTuyaRoomId(ROOM);
        IndoorunitSharePreference.getInstance().setTuyaUsername(PHONE);
        IndoorunitSharePreference.getInstance().setTuyaPSW(PASSWORD);

        tile(service, TuyaHomeActivity.class);
        waitFor("the room bound", () -> IndoorunitSharePreference.getInstance().getTuyaHomeId() != 0);
        assertEquals(String.valueOf(IndoorunitSharePreference.getInstance().getTuyaHomeId()), room().home_id);
    }
}
