/*
 * Plain dialog settings: texts plus optional left and right click listeners, which stay null
 * unless assigned.
 */
package org.sybelia.htwebview.model.bean;

import android.view.View;

public class DialogConfig {
    public String name;
    public String title;
    public String subtitle;
    public String description;
    public View.OnClickListener leftListener = null;
    public View.OnClickListener rightListener = null;

    public DialogConfig() {
    }

    public DialogConfig(String name) {
        this.name = name;
    }
}
