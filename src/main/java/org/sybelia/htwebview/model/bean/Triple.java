/*
 * Serializable triple of strings with a helper that returns the text after a path's last dot.
 */
package org.sybelia.htwebview.model.bean;

import java.io.Serializable;

public class Triple implements Serializable {
    public String first;
    public String second;
    public String third;

    public Triple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static String getExtension(String path) {
        return extractExtension(path);
    }

    /**
     * For example, a/b.tar.gz gives gz; with no dot, lastIndexOf gives -1, so the whole string
     * comes back, and a null path throws.
     */
    private static String extractExtension(String url) {
        return url.substring(url.lastIndexOf(".") + 1);
    }

}
