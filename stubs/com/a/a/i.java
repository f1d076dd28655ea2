// Stand-in for the status bar helper library (com.a.a.i), which no registry serves: only the soft input mode is applied.
package com.a.a;

import android.app.Activity;

public class i {
    private final Activity activity;
    private int mode;

    private i(Activity activity) {
        this.activity = activity;
    }

    public static i a(Activity activity) {
        return new i(activity);
    }

    public i a() {
        return this;
    }

    public i a(boolean b) {
        return this;
    }

    public i b(boolean b) {
        return this;
    }

    // 16 = SOFT_INPUT_ADJUST_RESIZE
    public i a(int mode) {
        this.mode = mode;
        return this;
    }

    public i b() {
        activity.getWindow().setSoftInputMode(mode);
        return this;
    }
}
