/*
 * Writes error-level Android log lines only while the static debug flag, off until setDebug(true),
 * is on.
 */
package org.sybelia.htwebview.view;

import android.util.Log;

/**
 * 日志工具类
 */

public class Logger {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void logError(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg == null ? "this log is null" : msg);
        }
    }

    /**
     * Prefixes each argument with a space, so the objects 1 and null give " 1 null".
     */
    public static void logObjects(String tag, Object... objects) {
        if (debug) {
            String msg = "";
            for (Object obj : objects) {
                msg += " " + obj;
            }
            logError(tag, msg);
        }
    }
}
