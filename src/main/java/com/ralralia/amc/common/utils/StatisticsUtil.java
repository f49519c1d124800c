/*
 * Turns MongoDB aggregation results into a map from time bucket to count, for charting per month,
 * day, week day, hour or date range. Each cursor row is parsed as JSON, with the bucket parts
 * under "_id" and the total under "count". After reading the rows, every bucket the chosen period
 * covers but the cursor lacks is added with zero, so the map has no gaps. An unrecognised
 * searchType leaves the map empty.
 */
package com.ralralia.amc.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    /**
     *
     *
     * searchType
     * 1:月
     * 2:日
     * 3:近一年(每月)
     * 4:周
     * 5:时间段
     * 6:24小时
     *
     */
    public static Map<String, Integer> circulation(Cursor cursor, Integer searchType, Date begin, Date end) {
        // Keys are strings, so buckets from rows and padding buckets share one key space; a
        // repeated bucket in the cursor overwrites the earlier count.
        Map<String, Integer> map = new HashMap<>();
        // searchType is unboxed here, so a null value throws NullPointerException before the
        // cursor is read.
        if (searchType == 1) {
            // 全年每月
            while (cursor.hasNext()) {
                DBObject result = cursor.next();
                // The DBObject is turned into its JSON text and reparsed with fastjson to read the
                // nested "_id" fields.
                JSONObject json = JSONObject.parseObject(String.valueOf(result));
                int k = json.getJSONObject("_id").getInteger("month");
                int value = json.getInteger("count");
                String key = String.valueOf(k);
                map.put(key, value);
            }
            // Pads months 1 to 12, so the result always has twelve keys for this type.
            for (int x = 1; x <= 12; x++) {
                String key = String.valueOf(x);
                if (!map.containsKey(key)) {
                    map.put(key, 0);
                }
            }

        } else if (searchType == 2) {
            // 当月每日
            while (cursor.hasNext()) {
                DBObject result = cursor.next();
                JSONObject json = JSONObject.parseObject(String.valueOf(result));
                int k = json.getJSONObject("_id").getInteger("day");
                int value = json.getInteger("count");
                String key = String.valueOf(k);
                map.put(key, value);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(begin);
            // The month length comes from begin, so a 30-day month yields keys "1" to "30" and a
            // 31st from another month would stay as an extra key.
            int m = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int x = 1; x <= m; x++) {
                String key = String.valueOf(x);
                if (!map.containsKey(key)) {
                    map.put(key, 0);
                }
            }

        } else if (searchType == 3) {
            // 近一年每月
            while (cursor.hasNext()) {
                DBObject result = cursor.next();
                JSONObject json = JSONObject.parseObject(String.valueOf(result));
                int k = json.getJSONObject("_id").getInteger("month");
                int value = json.getInteger("count");
                String key = String.valueOf(k);
                map.put(key, value);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(begin);
            // Calendar.MONTH is zero-based, so one is added to match the 1-12 month numbers used
            // as keys.
            int b = calendar.get(Calendar.MONTH) + 1;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(end);
            int e = calendar1.get(Calendar.MONTH) + 1;
            // When the range wraps the year end, the upper bound is moved up by 12; for begin
            // month 5 and end month 4, x runs 5 to 16.
            for (int x = b; x <= (e < b ? e + 12 : e); x++) {
                // Folds x back into 1-12; in the example above x=13 gives "1" and x=16 gives "4",
                // so keys 5-12 then 1-4 are padded.
                String key = String.valueOf((x - 1) % 12 + 1);
                if (!map.containsKey(key)) {
                    map.put(key, 0);
                }
            }

        } else if (searchType == 4) {
            // 近一周
            while (cursor.hasNext()) {
                DBObject result = cursor.next();
                JSONObject json = JSONObject.parseObject(String.valueOf(result));
                // A raw week value of 1 becomes 0 here and then 7 below; raw values 2 to 7 become
                // keys 1 to 6.
                int k = json.getJSONObject("_id").getInteger("week") - 1;
                int value = json.getInteger("count");
                if (k == 0) {
                    k = 7;
                }
                String key = String.valueOf(k);
                map.put(key, value);
            }
            for (int x = 1; x <= 7; x++) {
                String key = String.valueOf(x);
                if (!map.containsKey(key)) {
                    map.put(key, 0);
                }
            }

        } else if (searchType == 6) {
            // 24小时
            while (cursor.hasNext()) {
                DBObject result = cursor.next();
                JSONObject json = JSONObject.parseObject(String.valueOf(result));
                int k = json.getJSONObject("_id").getInteger("hour");
                int value = json.getInteger("count");
                // Hours are shifted by one, so hour 0 becomes key "1" and hour 23 becomes "24",
                // matching the 1-24 padding loop.
                String key = String.valueOf(k + 1);
                map.put(key, value);
            }
            for (int x = 1; x <= 24; x++) {
                String key = String.valueOf(x);
                if (!map.containsKey(key)) {
                    map.put(key, 0);
                }
            }

        } else if (searchType == 5) {
            // 时间段
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
            // begin and end as epoch milliseconds bound the day-by-day padding loop below.
            long b = begin.getTime();
            long e = end.getTime();
            while (cursor.hasNext()) {
                DBObject result = cursor.next();
                JSONObject json = JSONObject.parseObject(String.valueOf(result));
                int m = json.getJSONObject("_id").getInteger("month");
                int y = json.getJSONObject("_id").getInteger("year");
                int d = json.getJSONObject("_id").getInteger("day");
                int value = json.getInteger("count");
                // The key is built without zero padding so it matches the "yyyy-M-d" pattern used
                // for padding; month 3, day 7 ends in "-3-7" in both.
                String key = y + "-" + m + "-" + d;
                map.put(key, value);
            }
            // Steps one day (86,400,000 ms) at a time, including end itself, and formats each step
            // in the JVM default time zone.
            for (long x = b; x <= e; x += 86400000) {
                String key = format.format(new Date(x));
                if (!map.containsKey(key)) {
                    map.put(key, 0);
                }
            }
        }
        // Types other than 1 to 6 reach here with an empty map.
        return map;
    }
}
