/*
 * Reads fields of the current local time. Each getter builds its own Calendar, so separate calls
 * can see different instants, for example a minute and a second read across a minute boundary.
 */
package com.torronix.aomacommunity.framework.utility;

import java.util.Calendar;

/**
 * 当前本地时间的各个字段
 */
public class CalendarUtils {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 月份，1-12
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 小时，0-23
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /**
     * 星期，1-7（星期一为1，星期日为7）
     */
    public static int getWeekday() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting one gives Monday 1 and Sunday
        // 0, and the 0 becomes 7.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return weekday == 0 ? 7 : weekday;
    }
}
