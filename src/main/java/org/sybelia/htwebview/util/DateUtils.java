/*
 * Formats and converts date strings with SimpleDateFormat in the default locale, formats durations
 * as clock text, and compares timestamps in the default pattern. Bad input returns a fallback
 * value instead of throwing.
 */
package org.sybelia.htwebview.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    //格式化当前时间，格式为空时用默认格式
    public static String format(String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = DEFAULT_PATTERN;
        }
        // A new formatter is made on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    //日期格式转换，解析失败时原样返回
    public static String convertDate(String text, String fromPattern, String toPattern) {
        // Any exception, including null text or an invalid pattern, makes the method return the
        // input unchanged.
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(text);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return text;
        }
    }

    //毫秒转为 mm:ss，满一小时为 HH:mm:ss
    public static String formatDuration(long ms) {
        // Example: 3,725,000 ms is 3725 s, which gives 01:02:05, while 125,000 ms gives 02:05.
        // Hours do not wrap at 24.
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    //比较两个时间：b比a晚为正，相同为0，早为负；解析失败为0
    public static int compare(String a, String b) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault());
        try {
            // If either value cannot be parsed, the two compare as equal.
            return sdf.parse(b).compareTo(sdf.parse(a));
        } catch (Exception e) {
            return 0;
        }
    }
}
