/*
 * Checks the mine tab of TuyaHomeActivity. Its member list is built from the room's contacts on
 * the server. Tapping a contact invites it into the bound home when it has a cloud account and
 * shows a toast otherwise. The leave row signs out, finishes the screen and resets the stored
 * smart-home values, so the tile falls back to the sign-in screen.
 */
package com.torronix.aomacommunity.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.home.TuyaMineFragment;
import com.torronix.aomacommunity.framework.tuya.login.TuyaLoginActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.home.sdk.bean.MemberBean;

import org.junit.Test;

import standin.TuyaEndpoints;

/** The mine tab: inviting the room's other contacts into the home, and leaving the smart home. */
public class TuyaMineTest extends TuyaTestCase {

    /**
     * The newcomer is added after firstVisit and the screen is then reopened, so the list must be
     * rebuilt from the server on each visit. It shows two rows: the seed's other contact and the
     * newcomer, who has no cloud account.
     */
    @Test
    public void theRoomsContactsAreInvitedIntoTheHome() {
        TuyaEndpoints.Contact newcomer = new TuyaEndpoints.Contact();
        newcomer.user_id = "3";
        newcomer.contacts_phone = "13700137000";
        firstVisit().finish();
        room().contacts.add(newcomer);

        TuyaHomeActivity home = tile(smartService(), TuyaHomeActivity.class);
        settle();
        View mine = tab(home, TuyaMineFragment.class);
        assertEquals(PHONE, ((android.widget.TextView) mine.findViewById(R.id.tv_username)).getText().toString());
        RecyclerView members = mine.findViewById(R.id.rv_home);
        assertEquals(2, members.getAdapter().getItemCount());

        click(row(members, 1));
        assertToast("该用户暂未注册涂鸦");
        click(row(members, 0));
        settle();
        assertToast("邀请成功");
        long homeId = IndoorunitSharePreference.getInstance().getTuyaHomeId();
        // The invited contact is the second member of the home, after the resident.
        MemberBean invited = TuyaCloud.members.get(homeId).get(1);
        assertEquals("13900139000", invited.account);
    }

    /**
     * The tap signs out of the cloud and finishes the home screen. It also resets the room, user
     * and password to empty strings, the home id to 0 and the registration flag to false.
     */
    @Test
    public void leavingSignsOutAndForgetsTheStoredValues() {
        TuyaHomeActivity home = firstVisit();
        SmartServiceActivity service = smartService();
        click(tab(home, TuyaMineFragment.class).findViewById(R.id.rl_question));
        settle();

        assertNull(TuyaCloud.current);
        assertTrue(home.isFinishing());
        IndoorunitSharePreference prefs = IndoorunitSharePreference.getInstance();
        assertEquals("", prefs.getTuyaRoomId());
        assertEquals(0L, (long) prefs.getTuyaHomeId());
        assertEquals("", prefs.getTuyaUsername());
        assertEquals("", prefs.getTuyaPSW());
        assertEquals(false, prefs.getTuyaRegist());
        // the tile asks to sign in again
        tile(service, TuyaLoginActivity.class);
    }
}
