package com.ralralia.amc.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历工具：当天的起止时间
 */
public class CalendarUtil {

    /** 今天 00:00:00.000 */
    public static Date getTodayStartDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 今天 23:59:59.999 */
    public static Date getTodayEndDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(getTodayStartDate());
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }
}
