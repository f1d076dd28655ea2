/*
 * Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when that resource
 * is missing, and the height is then 0 pixels.
 */
package org.sybelia.htwebview.util;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

    //状态栏高度，取不到时为0
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
