/*
 * Null-or-empty string check. Text made only of spaces counts as not empty.
 */
package org.sybelia.htwebview.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
