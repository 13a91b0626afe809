/*
 * Drives the smart tab's scene and automation screens over a home holding a gateway, a lamp and a
 * door sensor, and checks both the lists and the scenes kept in TuyaCloud. Scenes are built on
 * SceneActivity, which checks the name, the background, the tasks and, for automations, the
 * conditions before saving. The choose helper walks the three picking screens for each condition
 * or task. scenes() returns the first home's list, which holds because each test has a single
 * home.
 */
package com.torronix.aomacommunity.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.framework.tuya.helper.IndoorunitSharePreference;
import com.torronix.aomacommunity.framework.tuya.home.SmartFragment;
import com.torronix.aomacommunity.framework.tuya.home.TuyaHomeActivity;
import com.torronix.aomacommunity.framework.tuya.scene.ConditionTaskChooseActivity;
import com.torronix.aomacommunity.framework.tuya.scene.DeviceChooseActivity;
import com.torronix.aomacommunity.framework.tuya.scene.OperateorListActivity;
import com.torronix.aomacommunity.framework.tuya.scene.SceneActivity;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The smart tab: scenes and automations created, listed, run, switched and deleted. */
public class TuyaSceneTest extends TuyaTestCase {

    /**
     * Set by homeWithDevices. These are the DeviceBean objects the cloud itself holds, so their
     * dps show the actions that were run and can be set by hand.
     */
    private DeviceBean lamp;
    private DeviceBean door;

    /**
     * Pairs one gateway and two sub-devices into the home bound by firstVisit. This happens only
     * in the cloud; the devices list is not refreshed.
     */
    private TuyaHomeActivity homeWithDevices() {
        TuyaHomeActivity home = firstVisit();
        DeviceBean gateway = pairedElsewhere("gw", "");
        lamp = pairedElsewhere("sub", gateway.devId);
        door = pairedElsewhere("sub", gateway.devId);
        return home;
    }

    @Test
    public void aSceneIsCreatedListedRunAndDeleted() {
        TuyaHomeActivity home = homeWithDevices();
        View smart = tab(home, SmartFragment.class);
        click(smart.findViewById(R.id.tv_top_right));
        click(latestDialog().findViewById(R.id.tv_check1));
        SceneActivity scene = next(SceneActivity.class);
        // A manual scene has no condition button; only the automation screen adds conditions.
        assertEquals(View.GONE, scene.findViewById(R.id.btn_add_condition).getVisibility());

        // Saving is tried after each missing field to check the order of the checks: first the
        // name, then the background, then at least one action.
        click(scene.findViewById(R.id.tv_top_right));
        assertToast("名称不能为空");
        ((EditText) scene.findViewById(R.id.et_add_name)).setText("回家");
        click(scene.findViewById(R.id.tv_top_right));
        assertToast("请选择背景");
        click(scene.findViewById(R.id.btn_add_bg));
        settle();
        click(scene.findViewById(R.id.tv_top_right));
        assertToast("请添加动作");
        choose(scene, R.id.btn_add_task, "智能灯", "开关: 开");
        assertEquals(1, ((RecyclerView) scene.findViewById(R.id.rcv_task)).getAdapter().getItemCount());
        click(scene.findViewById(R.id.tv_top_right));
        settle();
        assertToast("保存成功");
        assertTrue(scene.isFinishing());

        // A scene saved without conditions is stored with MATCH_TYPE_OR.
        SceneBean saved = scenes().get(0);
        assertEquals("回家", saved.getName());
        assertEquals(SceneBean.MATCH_TYPE_OR, saved.getMatchType());
        RecyclerView list = smart.findViewById(R.id.rcv_scene_list);
        assertEquals(1, list.getAdapter().getItemCount());

        // Running the scene applies its task to the lamp in the cloud, turning point 1 to true.
        click(row(list, 0).findViewById(R.id.btn_smart_execute));
        settle();
        assertToast("操作成功");
        assertEquals(true, lamp.dps.get("1"));

        // A long press followed by confirm deletes the scene; with the list empty, the background
        // tip shows.
        row(list, 0).performLongClick();
        confirm();
        assertTrue(scenes().isEmpty());
        assertEquals(View.VISIBLE, smart.findViewById(R.id.list_background_tip).getVisibility());
    }

    /**
     * The automation must run on the cloud's report of the door point, with no settle in between.
     * Once it is switched off, the same report must leave the lamp as it was set by hand.
     */
    @Test
    public void anAutomationRunsWhenItsConditionIsMetUntilSwitchedOff() {
        TuyaHomeActivity home = homeWithDevices();
        View smart = tab(home, SmartFragment.class);
        click(smart.findViewById(R.id.tv_add_auto));
        SceneActivity auto = next(SceneActivity.class);
        ((EditText) auto.findViewById(R.id.et_add_name)).setText("开门亮灯");
        click(auto.findViewById(R.id.btn_add_bg));
        settle();
        choose(auto, R.id.btn_add_task, "智能灯", "开关: 开");
        click(auto.findViewById(R.id.tv_top_right));
        // Unlike a manual scene, an automation needs a condition as well as a task before it
        // saves.
        assertToast("请添加条件");
        choose(auto, R.id.btn_add_condition, "门磁传感器", "门磁: 开");
        click(auto.findViewById(R.id.tv_top_right));
        settle();
        RecyclerView list = smart.findViewById(R.id.rcv_auto_list);
        assertEquals(1, list.getAdapter().getItemCount());

        TuyaCloud.report(door.devId, Collections.singletonMap("1", true));
        assertEquals(true, lamp.dps.get("1"));

        click(row(list, 0).findViewById(R.id.sw_smart));
        settle();
        assertFalse(scenes().get(0).isEnabled());
        // Setting the lamp off first lets the next check tell a run of the automation apart from a
        // leftover value.
        lamp.dps.put("1", false);
        TuyaCloud.report(door.devId, Collections.singletonMap("1", true));
        assertEquals(false, lamp.dps.get("1"));

        row(list, 0).performLongClick();
        confirm();
        assertTrue(scenes().isEmpty());
    }

    /**
     * A scene put in the cloud directly and loaded by pullToRefresh must leave the adapter with
     * zero rows once it is deleted, not just remove it from the cloud.
     */
    @Test
    public void deletingTheLastSceneLeavesNoRowBehind() throws ReflectiveOperationException {
        TuyaHomeActivity home = homeWithDevices();
        SceneBean s = new SceneBean();
        s.setId("s1");
        s.setName("回家");
        TuyaCloud.scenes.put(IndoorunitSharePreference.getInstance().getTuyaHomeId(), new ArrayList<>(Collections.singletonList(s)));
        pullToRefresh(home);
        RecyclerView list = tab(home, SmartFragment.class).findViewById(R.id.rcv_scene_list);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performLongClick();
        confirm();
        assertTrue(scenes().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Home 5000 is put in the cloud, with the resident as a member, and bound on the server before
     * the first visit. firstVisit must therefore reuse it instead of creating a home, and the
     * smart tab must list its scene.
     */
    @Test
    public void anInvitedMembersFirstVisitListsTheHomesScenes() throws ReflectiveOperationException {
        // the room's home, made by the seed account, has a scene; the resident is invited into it
        HomeBean h = new HomeBean();
        h.homeId = 5000;
        h.name = ROOM;
        TuyaCloud.homes.put(h.homeId, h);
        TuyaCloud.members.put(h.homeId, Arrays.asList(member("13900139000"), member(PHONE)));
        SceneBean s = new SceneBean();
        s.setId("s1");
        s.setName("回家");
        TuyaCloud.scenes.put(h.homeId, Collections.singletonList(s));
        room().home_id = "5000";

        TuyaHomeActivity home = firstVisit();
        // Tapping ll_2 shows the smart tab before its views are read.
        click(home.findViewById(R.id.ll_2));
        View smart = tab(home, SmartFragment.class);
        assertEquals(View.GONE, smart.findViewById(R.id.list_background_tip).getVisibility());
        assertEquals(1, ((RecyclerView) smart.findViewById(R.id.rcv_scene_list)).getAdapter().getItemCount());
    }

    /**
     * Builds a member of home 5000, the home made in the test above.
     */
    private static MemberBean member(String account) {
        MemberBean m = new MemberBean();
        m.homeId = 5000;
        m.account = account;
        return m;
    }

    /** Adds a condition or task: the device chosen, then its operation; the choosing screens close. */
    private void choose(SceneActivity scene, int button, String device, String operation) {
        // Each step opens the next screen: the kind, then the device list, where a row matches by
        // the start of its text, then the operations, where an item must match exactly. A device
        // or operation that never matches runs past the end of its list and fails the test there.
        click(scene.findViewById(button));
        ConditionTaskChooseActivity kind = next(ConditionTaskChooseActivity.class);
        click(kind.findViewById(R.id.btn_device));
        DeviceChooseActivity devices = next(DeviceChooseActivity.class);
        settle();
        RecyclerView list = devices.findViewById(R.id.rcv_devices);
        int i = 0;
        while (!visibleText(row(list, i)).startsWith(device)) i++;
        click(row(list, i));
        OperateorListActivity operations = next(OperateorListActivity.class);
        ListView rows = operations.findViewById(R.id.lv_operations);
        int j = 0;
        while (!operation.equals(rows.getItemAtPosition(j))) j++;
        clickRow(rows, j);
        // Picking the operation must close all three choosing screens at once, which returns the
        // test to SceneActivity.
        assertTrue(kind.isFinishing() && devices.isFinishing() && operations.isFinishing());
    }

    /**
     * Returns only the first home's scene list, which is enough while the cloud holds one home.
     */
    private static List<SceneBean> scenes() {
        return TuyaCloud.scenes.values().iterator().next();
    }
}
