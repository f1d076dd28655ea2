/*
 * Mutable box for one FileChooserCallback, set through setCallback or the public field.
 */
package org.sybelia.htwebview.model.bean;

import org.sybelia.htwebview.fragment.FileChooserCallback;

public class CallbackHolder {
    public FileChooserCallback callback;

    public void setCallback(FileChooserCallback callback) {
        this.callback = callback;
    }
}
