/*
 * Tracks one Fragment; visible starts true and added false, both set directly.
 */
package org.sybelia.htwebview.model.bean;

import android.support.v4.app.Fragment;

public class FragmentHolder {
    public boolean visible = true;
    public Fragment fragment;
    public boolean added = false;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
