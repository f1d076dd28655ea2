// Stand-in for the Matisse image picker's MIME types (com.zhihu.matisse), which no registry serves.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    final String mime;

    MimeType(String mime) {
        this.mime = mime;
    }

    // 选择器提供的类型：图片
    public static Set<MimeType> a() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }
}
