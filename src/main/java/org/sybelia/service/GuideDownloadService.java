/*
 * A started service that keeps the guide images up to date. Each start requests the splash
 * configuration and compares its guide version with the one saved in the CONFIGURE_DATA
 * preferences; when the server's version is newer, it downloads every listed image into the
 * download directory. The service itself is the download listener: it counts successful files and,
 * once the count equals the size of the URL list, saves the new version and stops. Binding is not
 * supported.
 */
package org.sybelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.sybelia.common.UrlHelper;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.http.FileDownloadCallback;
import org.sybelia.htwebview.http.HttpClient;
import org.sybelia.htwebview.http.JsonResponseCallback;
import org.sybelia.htwebview.util.FileUtils;
import org.sybelia.htwebview.util.SharedPrefsHelper;
import org.sybelia.htwebview.view.Logger;

/**
 * 下载图片服务
 *
 */

public class GuideDownloadService extends Service implements FileDownloadCallback.DownloadListener {

    /**
     * Filled from the config response and read by onSuccess to tell when every download has
     * finished.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * onSuccess is synchronized so that concurrent download callbacks do not lose increments of
     * this count.
     */
    private int downloadedCount = 0;
    private int guiderVersion = 0;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logError("启动服务onStartCommand", "============" + flags);
        requestGuideConfig();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logError("启动服务", "============");
    }

    // 发送请求获取引导图配置
    private void requestGuideConfig() {
        String url = UrlHelper.appendToBaseUrl("/app/hktbkt/get_splash.vm");
        HttpClient.getJson(url, new JsonResponseCallback(1, new JsonResponseCallback.JsonListener() {
            @Override
            public void onSuccess(int requestId, Response response, JsonObject json) {
                SharedPrefsHelper shared = HTApp.getShared("CONFIGURE_DATA");
                // A stored default of 0 means the first run downloads whenever the server reports
                // any positive version.
                int lastGuiderVersion = (Integer) shared.get("guider_version", 0);

                // 获取最新版本号和图片集合
                final int newGuiderVersion = json.getAsJsonObject("guide").get("version").getAsInt();
                Logger.logError("引导图", lastGuiderVersion + "=====" + newGuiderVersion);

                // Equal or older versions do nothing, so images are fetched once per version; for
                // example, saved 3 with server 4 triggers the downloads, while server 3 does not.
                if (newGuiderVersion > lastGuiderVersion) {
                    imageUrls.clear();
                    guiderVersion = newGuiderVersion;

                    JsonArray imgList = json.getAsJsonObject("guide").getAsJsonArray("imgList");
                    for (int i = 0; i < imgList.size(); i++) {
                        Logger.logError("引导图URL", imgList.get(i).getAsString());
                        imageUrls.add(imgList.get(i).getAsString());
                    }

                    //下载图片
                    downloadImages(imageUrls);
                }
            }

            @Override
            public void onFailure(int requestId, Call call, IOException e) {
            }
        }));
    }

    //下载图片文件
    public void downloadImages(List<String> urls) {
        // Request ids count from 1 in list order. Each file is named after the URL's last path
        // segment, so .../guide/p2.png is saved as p2.png, and two URLs ending in the same name
        // write the same file.
        int id = 1;
        for (String url : urls) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            HttpClient.downloadFile(url, new FileDownloadCallback(id,
                    FileUtils.getDownloadDirectory(HTApp.getAppInstance()),
                    fileName, this));
            id++;
        }
    }

    //下载的回调接口方法
    @Override
    public synchronized void onSuccess(int requestId, Response response, Call call, File file) {
        Logger.logError("下载成功", "============" + file.getAbsolutePath());
        downloadedCount++;

        // 全部下载完成：记下版本，下次启动不再重复下载
        if (downloadedCount == imageUrls.size()) {
            HTApp.getShared("CONFIGURE_DATA").put("guider_version", guiderVersion);
            stopSelf();
        }
    }

    @Override
    public void onFailure(int requestId, Call call, IOException e) {
        // Failures do not advance downloadedCount, so the version stays unsaved and the next start
        // fetches the images again.
        Logger.logError("下载失败", "============" + e.getLocalizedMessage() + e.toString());
    }

    @Override
    public void onProgress(int requestId, Call call, int progress) {
        Logger.logError("下载进度", "============" + progress);
    }
}
