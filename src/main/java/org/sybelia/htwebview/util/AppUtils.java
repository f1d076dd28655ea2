/*
 * Reads this app's version code and version name from PackageManager. If the package lookup fails,
 * it falls back to 0 or an empty string. getAppVersion returns the version name.
 */
package org.sybelia.htwebview.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppUtils {

    //版本号，取不到时为0
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks only for the basic package info, which holds the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    //版本名，取不到时为空串
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //请求参数中的版本
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }
}
