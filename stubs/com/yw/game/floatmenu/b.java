// Stand-in for the floating menu library (com.yw.game.floatmenu), which no registry serves: a logo plus one
// TextView per item (tagged with its title) in a LinearLayout at the top-right of android.R.id.content.
package com.yw.game.floatmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final View view;

    private b(View view) {
        this.view = view;
    }

    // 移除悬浮菜单
    public void a() {
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public static class a {
        private Activity activity;
        private Bitmap logo;
        private Drawable background;
        private final List<com.yw.game.floatmenu.a> items = new ArrayList<com.yw.game.floatmenu.a>();

        public a a(Activity activity) {
            this.activity = activity;
            return this;
        }

        public a a(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /**
         * The arguments of b(boolean), a(int) and a(boolean) are ignored in this stub, so they
         * leave the built menu unchanged, unlike the library's builder settings.
         */
        public a b(boolean b) {
            return this;
        }

        public a a(Drawable background) {
            this.background = background;
            return this;
        }

        public a a(com.yw.game.floatmenu.a item) {
            items.add(item);
            return this;
        }

        public a a(int i) {
            return this;
        }

        public a a(boolean b) {
            return this;
        }

        // 创建并显示
        public com.yw.game.floatmenu.b a(final FloatMenuView.c listener) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackground(background);
            ImageView logoView = new ImageView(activity);
            logoView.setImageBitmap(logo);
            layout.addView(logoView);
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final com.yw.game.floatmenu.a item = items.get(i);
                TextView text = new TextView(activity);
                text.setText(item.title);
                text.setTag(item.title);
                text.setTextColor(item.textColor);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.a(position, item.title);
                    }
                });
                layout.addView(text);
            }
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            content.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new com.yw.game.floatmenu.b(layout);
        }
    }
}
