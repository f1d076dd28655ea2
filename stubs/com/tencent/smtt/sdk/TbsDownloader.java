// Stand-in for the X5 web view SDK (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {
    // 没有X5内核可下载
    public static boolean needDownload(Context context, boolean isQuery) {
        return false;
    }
}
