// Stand-in for the lib_zxing scanner's display helper (com.uuzuche.lib_zxing), which no registry serves.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class c {
    // 屏幕宽高
    public static int width;
    public static int height;

    public static void a(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }
}
