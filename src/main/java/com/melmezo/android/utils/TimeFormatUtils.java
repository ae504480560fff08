/*
 * Turns server timestamps in Unix seconds into display strings, either a relative age, a date or a
 * year, formats millisecond durations as mm:ss, and splits m:ss text.
 */
package com.melmezo.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务器的 create_time 为 Unix 秒数字符串，不是数字时原样返回。
 */
public class TimeFormatUtils {

    /**
     * 刚刚 / N分钟前 / N小时前 / MM-dd（今年）/ yyyy-MM-dd。
     */
    public static String converToSimpleStrDate(String time) {
        long millis;
        try {
            // Converts seconds to milliseconds; Long.parseLong also throws NumberFormatException
            // on null, so null comes back as null.
            millis = Long.parseLong(time) * 1000;
        } catch (NumberFormatException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - millis;
        // A time in the future gives a negative diff and also lands here.
        if (diff < 60 * 1000L)
            return "刚刚";
        // Integer division truncates: a diff of 150000 ms gives 2分钟前.
        if (diff < 60 * 60 * 1000L)
            return diff / (60 * 1000L) + "分钟前";
        if (diff < 24 * 60 * 60 * 1000L)
            return diff / (60 * 60 * 1000L) + "小时前";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 毫秒转为 mm:ss。
     */
    public static String converToMinAndSeconds(Long millis) {
        // Truncates to whole seconds: 125999 ms gives 125 s, shown as 02:05; minutes are not
        // capped, so 3600000 ms gives 60:00.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "m:ss" 拆为 {分, 秒}。
     */
    public static String[] splitTime(String time) {
        String[] parts = time.split(":");
        return parts.length >= 2 ? parts : new String[]{"0", time};
    }

    /**
     * create_time 的年份。
     */
    public static String splitTime2(String createTime) {
        try {
            return new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(Long.parseLong(createTime) * 1000));
        } catch (NumberFormatException e) {
            return createTime;
        }
    }
}
