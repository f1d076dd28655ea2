// Stand-in for the floating menu library's view (com.yw.game.floatmenu), which no registry serves: only its listener.
package com.yw.game.floatmenu;

public class FloatMenuView {

    public interface c {
        // 点击菜单项
        void a(int position, String title);

        void a();
    }
}
