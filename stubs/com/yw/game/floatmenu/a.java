// Stand-in for the floating menu library's menu item (com.yw.game.floatmenu), which no registry serves.
package com.yw.game.floatmenu;

import android.graphics.Bitmap;

public class a {
    final String title;
    final int textColor;

    public a(String title, int bgColor, int textColor, Bitmap icon) {
        this.title = title;
        this.textColor = textColor;
    }
}
