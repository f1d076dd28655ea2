/*
 * Static helpers that build GET requests and enqueue them asynchronously on a new OkHttpClient per
 * call, passing the results to the given OkHttp callback. The two JSON helpers quietly do nothing
 * for an empty URL, so their callback then never fires.
 */
package org.sybelia.htwebview.http;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.sybelia.htwebview.view.Logger;

/**
 * 网络请求类
 */
public class HttpClient {
    private static String TAG = "HTHttpClient";

    /**
     * 文件下载
     *
     * @param url      资源地址
     * @param callback 文件下载回调
     */
    public static void downloadFile(String url, FileDownloadCallback callback) {
        // No empty-URL check here; OkHttp's Request.Builder.url throws IllegalArgumentException
        // for a string that is not an http or https URL.
        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 发送GET请求
     *
     * @param url      资源地址
     * @param callback 回调处理
     */
    public static void getJson(String url, JsonResponseCallback callback) {
        // Returns without calling the callback; a null url throws NullPointerException here.
        if (url.isEmpty()) {
            return;
        }
        Logger.logObjects(TAG, "get-URL:", url);
        final Request request = new Request.Builder().url(url).build();
        final Call call = new OkHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 发送GET请求
     *
     * @param url      资源地址
     * @param headers  请求头
     * @param callback 回调处理
     */
    public static void getJsonWithHeaders(String url, Map<String, String> headers, JsonResponseCallback callback) {
        if (url.isEmpty()) {
            return;
        }
        Logger.logError(TAG, "get-URL2:" + url);
        Request.Builder request = new Request.Builder().url(url);
        // A null map sends no extra headers; each map key is added once with its value.
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
        }
        Call call = new OkHttpClient().newCall(request.build());
        call.enqueue(callback);
    }
}
