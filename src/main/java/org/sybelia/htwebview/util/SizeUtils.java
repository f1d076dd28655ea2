/*
 * Formats byte counts with binary units and rounds doubles to two decimal places.
 */
package org.sybelia.htwebview.util;

import java.util.Locale;

/**
 * 大小格式化
 */
public class SizeUtils {

    //字节转为 B/KB/MB/GB，B以上保留两位小数
    public static String formatBytes(long bytes) {
        // Example: 1023 gives 1023B and 1536 gives 1.50KB. Each boundary is a power of 1024, and
        // the largest still fits in an int.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", bytes / 1024.0 / 1024.0);
        }
        return String.format(Locale.getDefault(), "%.2fGB", bytes / 1024.0 / 1024.0 / 1024.0);
    }

    //保留两位小数
    public static double round(double value) {
        // Example: 3.14159 becomes 314.159, rounds to 314, then gives 3.14.
        return Math.round(value * 100) / 100.0;
    }
}
