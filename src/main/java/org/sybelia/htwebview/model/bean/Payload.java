/*
 * Typed message: the text constructor sets type 1, the boolean constructor type 6.
 */
package org.sybelia.htwebview.model.bean;

public class Payload {
    public String text;
    public boolean flag;
    public int type = 2;

    public Payload(int type) {
        this.type = type;
    }

    public Payload(String text) {
        this.type = 1;
        this.text = text;
    }

    public Payload(boolean flag) {
        this.type = 6;
        this.flag = flag;
    }
}
