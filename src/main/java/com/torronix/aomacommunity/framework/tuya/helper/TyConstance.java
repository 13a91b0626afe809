/*
 * String keys and int values shared by the Tuya helper code. SMART_TYPE_SCENE and
 * SMART_TYPE_AUTOMATION are the two smart types named in SMART_TYPE's comment.
 */
package com.torronix.aomacommunity.framework.tuya.helper;

public class TyConstance {
    /**
     * 设备id
     */
    public static final String DEV_ID = "dev_id";

    /**
     * 是否是条件
     */
    public static final String IS_CONDITION = "is_condition";
    /**
     * 智能类型(场景，自动化)
     */
    public static final String SMART_TYPE  = "smart_type";

    /**
     * Scene is 0 and automation is 1.
     */
    public static final int SMART_TYPE_SCENE = 0;

    public static final int SMART_TYPE_AUTOMATION = 1;

    /**
     * 编辑
     */
    public static final String SMART_IS_EDIT = "smart_is_edit";

    public static final String ROOM_ID  = "roomId";

    public static final String TASK_LIST_BEAN = "taskListBean";
}
