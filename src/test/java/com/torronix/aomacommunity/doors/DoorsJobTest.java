package com.torronix.aomacommunity.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.Settings;
import com.torronix.aomacommunity.ui.KeyListActivity;
import com.torronix.aomacommunity.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DoorsJobTest extends DoorsTestCase {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void keyListSetsTheDefaultKeyAndOpensTheDoor() throws Exception {
        MainActivity main = loggedInWithLink();
        click(main.findViewById(R.id.home_bar_key));
        KeyListActivity keys = next(KeyListActivity.class);
        ExpandableListView list = keys.findViewById(R.id.key_list_list);
        waitFor("the doors", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // yard group first: [0] 小区大门, [1] 南大门, [2] 单元门, [3] 1栋1单元门
        assertTrue(visibleText(list), visibleText(list).contains("1栋1单元门"));
        tapRow(list, 3);
        confirm();
        assertEquals("1", Settings.getKeyUnit(PHONE));

        click(row(list, 3).findViewById(R.id.key_item_child_btn_key));
        assertNotNull(doors.awaitLine("AndroidOpenDoor 1", 5000));
        waitFor("the success toast", () -> text(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[1]", doors.opened.toString());
    }
}
