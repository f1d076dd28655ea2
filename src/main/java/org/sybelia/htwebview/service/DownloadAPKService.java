/*
 * Started service that downloads an installer package through HttpClient and gets its results
 * through the FileDownloadCallback listener methods. onStartCommand reads the name and URL extras
 * and starts the download. onProgress updates a single notification, onSuccess turns it into a
 * tap-to-install notification and opens the installer, and onFailure shows the error. Both
 * onSuccess and onFailure stop the service.
 */
package org.sybelia.htwebview.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.sybelia.htwebview.R;
import org.sybelia.htwebview.http.FileDownloadCallback;
import org.sybelia.htwebview.http.HttpClient;
import org.sybelia.htwebview.util.FileUtils;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.WebNotification;

/**
 * 下载新版本安装包
 */
public class DownloadAPKService extends Service implements FileDownloadCallback.DownloadListener {
    private static final String TAG = "DownloadAPKService";
    private WebNotification notifier;
    private String appName;
    /**
     * -1 is never a valid percentage, so the first progress callback, even at 0, is always shown.
     */
    private int lastProgress = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appName = intent.getStringExtra("app_name");
        String url = intent.getStringExtra("download_url");
        Logger.logError(TAG, "开始下载：" + url);
        notifier = new WebNotification(this);
        //进度通知只提醒一次
        notifier.setOnlyAlertOnce(true);
        // Uses request id 1 and a file named after the app, for example Demo.apk inside the
        // download directory.
        HttpClient.downloadFile(url, new FileDownloadCallback(1, FileUtils.getDownloadDirectory(this),
                appName + ".apk", this));
        // The system does not restart the service if it kills it, so an interrupted download is
        // not retried on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onProgress(int requestId, Call call, int progress) {
        //整百分比变化时才更新通知
        if (progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        notifier.setProgress(100, progress, false);
        notifier.setTitleText(appName).setContent(progress + "%");
        notifier.showNotification(WebNotification.NOTIFY_ID);
    }

    @Override
    public void onSuccess(int requestId, Response response, Call call, File file) {
        Logger.logError(TAG, "下载完成：" + file.getAbsolutePath());
        //安装意图
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The intent opens the package with the installer's MIME type. NEW_TASK is needed because
        // the activity is started from a service, not from an activity.
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifier.setProgress(0, 0, false);
        notifier.setTitleText(appName).setContent(getString(R.string.tip_download_apk_finish))
                .setClickIntent(install);
        // Reuses NOTIFY_ID, the same id used by the progress updates.
        notifier.showNotification(WebNotification.NOTIFY_ID);
        // The installer opens at once, and tapping the notification opens it again.
        startActivity(install);
        stopSelf();
    }

    @Override
    public void onFailure(int requestId, Call call, IOException ie) {
        Logger.logError(TAG, "下载失败：" + ie.getMessage());
        notifier.setProgress(0, 0, false);
        notifier.setTitleText(getString(R.string.tip_download_apk_error)).setContent(ie.getMessage());
        notifier.showNotification(WebNotification.NOTIFY_ID);
        stopSelf();
    }
}
