/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. The
 * three general checks run the same test, and isWifiConnected also requires the network to be
 * WiFi.
 */
package org.sybelia.htwebview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return isActiveConnected(context, false);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isActiveConnected(context, false);
    }

    public static boolean isConnected(Context context) {
        return isActiveConnected(context, false);
    }

    //当前是否为已连接的WiFi
    public static boolean isWifiConnected(Context context) {
        return isActiveConnected(context, true);
    }

    //当前网络是否已连接，wifiOnly时还须为WiFi
    private static boolean isActiveConnected(Context context, boolean wifiOnly) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network means not connected. With wifiOnly set, a connected mobile network
        // still gives false.
        return info != null && info.isConnected()
                && (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
