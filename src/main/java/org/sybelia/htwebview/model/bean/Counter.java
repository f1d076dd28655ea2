/*
 * Mutable int box starting at zero, used through accessors or the field.
 */
package org.sybelia.htwebview.model.bean;

public class Counter {
    public int value = 0;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
