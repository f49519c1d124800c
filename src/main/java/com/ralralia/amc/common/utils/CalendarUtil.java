/*
 * Returns today's start and end by delegating to DateUtil, in the JVM's default time zone.
 */
package com.ralralia.amc.common.utils;

import java.util.Date;

/**
 * 日历工具：当天的起止时间
 */
public class CalendarUtil {

    /** 今天 00:00:00.000 */
    public static Date getTodayStartDate() {
        return DateUtil.getDayBegin();
    }

    /** 今天 23:59:59.999 */
    public static Date getTodayEndDate() {
        return DateUtil.getDayEnd();
    }
}
