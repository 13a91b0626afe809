/*
 * Drives the resident's community, room and car screens, each a WebView page under a native top
 * bar. Each test logs in, opens a screen, checks the page path through signedPage and follows the
 * top bar's right-hand action to a native picker or list. After a change it checks the server's
 * user record, then blanks the page and checks it is loaded again once the child screen returns.
 * The car test also drives the page's link handling and the JavaScript object the screen exposes
 * as "android", calling its methods by reflection through bridge.
 */
package com.torronix.aomacommunity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.ui.AddCommunityActivity;
import com.torronix.aomacommunity.ui.BuildingListActivity;
import com.torronix.aomacommunity.ui.CarLockActivity;
import com.torronix.aomacommunity.ui.EditCarActivity;
import com.torronix.aomacommunity.ui.EditCarLockActivity;
import com.torronix.aomacommunity.ui.EditCommunityActivity;
import com.torronix.aomacommunity.ui.EditRoomActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.RoomListActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

/** My communities, rooms and cars, reached from the home title and the Mine tab. */
public class CommunityHomeTest extends CommunityTestCase {

    @Test
    public void addingACommunityMakesItTheResidentsCommunity() {
        MainActivity main = loggedIn();
        settle();
        TextView title = main.findViewById(R.id.main_top_bar).findViewById(R.id.top_bar_text_title);
        click(title);
        // Tapping the home title opens the community editor.
        EditCommunityActivity edit = open(EditCommunityActivity.class);
        WebView page = web(edit, R.id.edit_community_progress_web);
        // The page for the current community carries community_id 1001, the resident's seeded
        // community.
        assertEquals("1001", signedPage(page, "/AppView/Community/MyCommunity").getQueryParameter("community_id"));

        click(topRight(edit, R.id.edit_community_top_bar, R.id.top_bar_text_subtitle));
        AddCommunityActivity add = open(AddCommunityActivity.class);
        // The district shows 思明区 once regions have loaded; after switching to 湖里区, adding with no
        // community chosen only toasts the community error.
        waitFor("the regions", () -> text(add, R.id.community_btn_district).equals("思明区"));
        click(add.findViewById(R.id.community_btn_district));
        choose("湖里区");
        click(add.findViewById(R.id.add_community_btn_add));
        assertEquals(add.getString(R.string.error_community), toast());
        click(add.findViewById(R.id.community_btn_community));
        // The community picker is a ChoiceDialog that is shown after the communities load;
        // choosing before it shows would find no list.
        waitFor("the communities", () -> latestDialog().findViewById(R.id.choice_dialog_list_view) != null
                && latestDialog().isShowing());
        choose("海湾新城");
        click(add.findViewById(R.id.add_community_btn_add));
        waitFor("the community to be joined", add::isFinishing);
        // The server's user record now points at 1002, the community just chosen.
        assertEquals("1002", server.data().user(PHONE).community_id);

        // Blanking the page first means the next signedPage check passes only if returning to the
        // editor loads the page again.
        page.loadUrl("about:blank");
        returnTo(edit, add);
        signedPage(page, "/AppView/Community/MyCommunity");
        click(back(edit, R.id.edit_community_top_bar));
        returnTo(main, edit);
        // Back on the home screen the title switches to the new community's name.
        waitFor("the new community's name", () -> title.getText().toString().equals("海湾新城"));
    }

    @Test
    public void joiningARoomAddsItToTheResident() {
        MainActivity main = mine(loggedIn());
        click(main.findViewById(R.id.mine_bar_room));
        EditRoomActivity edit = open(EditRoomActivity.class);
        WebView page = web(edit, R.id.edit_room_progress_web);
        signedPage(page, "/AppView/House/MyHouse");
        click(topRight(edit, R.id.edit_room_top_bar, R.id.top_bar_text_subtitle));
        BuildingListActivity buildings = open(BuildingListActivity.class);
        ListView buildingList = buildings.findViewById(R.id.building_list_list);
        waitFor("the buildings", () -> buildingList.getAdapter().getCount() == 2);

        // a room the resident already lives in is refused, and the list stays open
        pickRow(buildingList, "1栋");
        RoomListActivity rooms = open(RoomListActivity.class);
        ListView roomList = rooms.findViewById(R.id.room_list_list);
        waitFor("the rooms", () -> roomList.getAdapter().getCount() == 2);
        pickRow(roomList, "101室");
        // Confirming a room the resident already holds brings back the refusal toast from the
        // server.
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
        waitFor("the refusal", () -> "您已是该房屋的住户".equals(toast()));
        assertFalse(rooms.isFinishing());
        // The top bar's back closes the room list but leaves the building list open.
        click(back(rooms, R.id.room_list_top_bar));
        returnTo(buildings, rooms);
        assertFalse(buildings.isFinishing());

        pickRow(buildingList, "2栋");
        rooms = open(RoomListActivity.class);
        ListView roomList2 = rooms.findViewById(R.id.room_list_list);
        // 2栋 lists a single room.
        waitFor("the rooms", () -> roomList2.getAdapter().getCount() == 1);
        pickRow(roomList2, "101室");
        click(latestDialog().findViewById(R.id.confirm_dialog_btn_confirm));
        RoomListActivity joined = rooms;
        waitFor("the room to be joined", joined::isFinishing);
        // The user's rooms now hold the seeded room and the joined 10010201, in that order.
        assertEquals(Arrays.asList("10010101", "10010201"), server.data().user(PHONE).rooms);

        // After a successful join the building list finishes as well, unlike after the refusal.
        returnTo(buildings, joined);
        assertTrue(buildings.isFinishing());
        page.loadUrl("about:blank");
        returnTo(edit, buildings);
        signedPage(page, "/AppView/House/MyHouse");
    }

    @Test
    public void carPagesAndTheirBridge() throws Exception {
        MainActivity main = mine(loggedIn());
        click(main.findViewById(R.id.mine_bar_car));
        signedPage(web(open(EditCarActivity.class), R.id.edit_car_progress_web), "/AppView/Car/MyCar");

        click(main.findViewById(R.id.mine_bar_car_lock));
        CarLockActivity lock = open(CarLockActivity.class);
        WebView page = web(lock, R.id.car_lock_progress_web);
        signedPage(page, "/AppView/Car/CarLockList");
        // a link on the page opens in the same view (the history a real WebView keeps is pushed
        // by hand); the page's "home" call goes back
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        String link = "http://" + System.getProperty("aoma.host") + "/AppView/Car/CarLockDetail";
        // Calling the client the way a WebView does for a followed link loads the link in the same
        // view.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(link);
        assertTrue(page.canGoBack());
        // locationHome goes back to the start of the history, so nothing is left to go back to.
        bridge(page, "locationHome");
        settle();
        assertFalse(page.canGoBack());

        click(topRight(lock, R.id.car_lock_top_bar, R.id.top_bar_text_subtitle));
        EditCarLockActivity unlock = open(EditCarLockActivity.class);
        WebView unlockPage = web(unlock, R.id.edit_car_lock_progress_web);
        signedPage(unlockPage, "/AppView/Car/CarUnLockList");
        // carUnLockSucc closes the unlock screen.
        bridge(unlockPage, "carUnLockSucc");
        assertTrue(unlock.isFinishing());
    }

    /** Calls a method of the JavaScript object the screen gave its page under "android". */
    private static void bridge(WebView page, String name) throws Exception {
        Object object = shadowOf(page).getJavascriptInterface("android");
        // getMethod finds only public no-argument methods; setAccessible still lets invoke run
        // when the object's class is not public.
        Method method = object.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(object);
    }
}
