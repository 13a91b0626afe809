/*
 * Gathers four page addresses for repair and notice views, each built once from
 * Constants.WEB_HOST, and four keys for the parameters those pages take.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 接口参数：	
 * user_phone 	用户编号
 * notice_type 	通知类型
 * app_notice_id 	通知编号
 */
public class WebPropertyRepairList extends BaseModel {
    /**
     * All four URLs share the WEB_HOST prefix, so changing the host moves every one of these pages
     * together.
     */
    public static final String URL = Constants.WEB_HOST + "/AppWebView/PropertyRepairList";
    public static final String NOTICE_REPAIR_URL = Constants.WEB_HOST + "/AppWebView/PropertyRepairContent1";
    public static final String NOTICE_PROPERTY_URL = Constants.WEB_HOST + "/AppWebView/PropertyNoticeContent";
    public static final String NOTICE_PROPERTY_DETAIL_URL = Constants.WEB_HOST + "/AppWebView/PropertyNoticeContent1";

    public static final String USER_PHONE = "user_phone";
    public static final String NOTICE_TYPE = "notice_type";
    public static final String APP_NOTICE_ID = "app_notice_id";
    /**
     * This is a separate key from APP_NOTICE_ID. The two strings differ only by the app_ prefix,
     * so one cannot stand in for the other.
     */
    public static final String NOTICE_ID = "notice_id";
}
