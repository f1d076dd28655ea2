// Stand-in for the X5 web view SDK (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView {
    // 支持打开的文档类型
    private static final List<String> EXTS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    public static boolean isSupportExt(Context context, String ext) {
        return EXTS.contains(ext.toLowerCase(Locale.ROOT));
    }
}
