/*
 * Assigns distinct int codes 1 through 7, one per list or page kind named in the comments, to mark
 * which one has no data.
 */
package com.torronix.aomacommunity.framework.tuya.constant;

public class NoDataConstants {
    public static final int NOTICE_LIST_NODATA=1;//消息通知
    public static final int REPAIR_RECORD_LIST_NODATA=2;//维修记录
    public static final int LIFE_SERVICE_LIST_NODATA=3;//生活服务
    public static final int HOUSE_SERVICE_NODATA=4;//家政服务
    public static final int VISIT_RECORD_NODATA=5;//访客记录
    public static final int PROPERTY_INFO_NODATA=6;//物业信息
    public static final int INDOOR_PIC_LIST_NODATA=7;//室内图片

}
