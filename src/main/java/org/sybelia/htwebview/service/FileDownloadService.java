/*
 * Started service with a static start helper. onBind returns null, so it can be started but not
 * bound.
 */
package org.sybelia.htwebview.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 文件下载服务
 */
public class FileDownloadService extends Service {

    //启动服务
    public static void start(Context context) {
        context.startService(new Intent(context, FileDownloadService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
