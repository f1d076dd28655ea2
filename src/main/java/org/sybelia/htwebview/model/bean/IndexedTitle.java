/*
 * Pairs an int index with a title; the no-arg constructor leaves index 0 and title null.
 */
package org.sybelia.htwebview.model.bean;

public class IndexedTitle {
    public int index;
    public String title;

    public IndexedTitle(int index) {
        this.index = index;
    }

    public IndexedTitle() {
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
