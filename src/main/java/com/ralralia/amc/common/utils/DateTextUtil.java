/*
 * Turns a past time into relative Chinese text based on whole seconds elapsed. After 30 days it
 * falls back to yyyy-MM-dd.
 */
package com.ralralia.amc.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把时间转为相对现在的文字，如“刚刚”“5分钟前”“3小时前”“2天前”，更早的为日期
 */
public class DateTextUtil {

    public static String convertDate(Date date) {
        if (date == null) {
            return "";
        }
        // The division truncates: 119 seconds gives 1分钟前. A future time gives negative seconds and
        // therefore 刚刚.
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        }
        if (seconds < 30L * 24 * 60 * 60) {
            return seconds / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
