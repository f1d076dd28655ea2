// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: its log switch.
package org.a.a.a;

import android.util.Log;

public class e {

    private static boolean on;

    // 打开或关闭日志
    public static void a(boolean enabled) {
        on = enabled;
    }

    public static void a(String msg) {
        if (on) {
            Log.d("download", msg);
        }
    }
}
