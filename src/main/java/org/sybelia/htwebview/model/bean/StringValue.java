/*
 * Wraps a string; the one-arg constructor turns null or empty input into null.
 */
package org.sybelia.htwebview.model.bean;

import android.text.TextUtils;

public class StringValue {
    public String value;

    public StringValue() {
    }

    public StringValue(String value) {
        if (TextUtils.isEmpty(value)) {
            this.value = null;
        } else {
            this.value = value;
        }
    }
}
