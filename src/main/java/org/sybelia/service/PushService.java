/*
 * A sticky background service that polls for new messages every five seconds on a Handler and
 * turns the results into notifications. Each poll fetches when the network is connected, or
 * otherwise shows a one-time network error notification with id 0. The response returns to this
 * class as the JsonListener, which shows new messages under WebNotification.NOTIFY_ID or a
 * one-time API error notification with id 1. The last message is kept in the new_msg_name
 * preferences so it is not announced twice. Polling starts in onCreate and stops when onDestroy
 * removes the runnable.
 */
package org.sybelia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.sybelia.ApiConfig;
import org.sybelia.R;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.UrlHelper;
import org.sybelia.model.MessageItem;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.http.HttpClient;
import org.sybelia.htwebview.http.JsonResponseCallback;
import org.sybelia.htwebview.util.DateUtils;
import org.sybelia.htwebview.util.NetworkUtils;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.WebNotification;

/**
 * 后台推送服务 PushService
 *
 */

public class PushService extends Service implements JsonResponseCallback.JsonListener {

    private WebNotification notifier;
    private Context context;

    /**
     * These flags make each error notification appear once per outage; networkErrorShown clears on
     * the next connected poll.
     */
    private boolean networkErrorShown = false;
    private boolean errorShown = false;

    private Handler handler = new Handler();

    Runnable pollRunnable = new Runnable() {
        public void run() {
            if (NetworkUtils.isConnected(context)) {
                // Reconnecting removes the network error notification before the next request is
                // sent.
                notifier.cancelNotification(0);
                //执行轮询检测
                fetchMessages();
                networkErrorShown = false;
            } else {
                if (!networkErrorShown) {
                    showNotification(0,
                            HTApp.getAppStr(R.string.tip_error_network),
                            HTApp.getAppStr(R.string.tip_error_network_content),
                            null);
                    networkErrorShown = true;
                }
            }

            // The runnable re-posts itself after every run, connected or not, so polling continues
            // until its callbacks are removed.
            PushService.this.handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logError("PushService", "onCreate().....");
        context = this;
        notifier = new WebNotification(this);
        //启用轮询，每5秒检测一次
        handler.postDelayed(pollRunnable, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("PushService", "onDestroy() executed");
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logError("PushService", "onStartCommand() executed " + "startId:" + startId);
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //单独提取接口轮询检测的方法
    private void fetchMessages() {
        //获取业务接口地址
        String url = UrlHelper.getNewMsgUrl();
        // With no message URL the service stops itself, and onDestroy then removes the pending
        // poll.
        if (url == null) {
            stopSelf();
            return;
        }

        //发送业务接口请求
        HttpClient.getJson(url, new JsonResponseCallback(2, this));
    }

    //单独抽取显示通知的方法
    private void showNotification(int notificationId,
                                  final String title,
                                  final String content,
                                  final String url) {
        //通知的设置
        notifier
                .setTitleText(title)
                .setContent(content)
                .setLargeIconRes(R.mipmap.ic_launcher);

        // Only notifications with a target URL open MainActivity and clear on tap; the error
        // notifications are shown with auto-cancel off.
        if (url != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置点击事件
            notifier.setClickIntent(intent);
            //设置点击后的清理行为
            notifier.setAutoCancelEnabled(true);
        } else {
            notifier.setAutoCancelEnabled(false);
        }

        //显示通知
        notifier.showNotification(notificationId);
    }

    @Override
    public void onSuccess(int requestId, Response response, JsonObject json) {
        //取消接口异常通知
        notifier.cancelNotification(1);
        // Any response, even one with a failure code, cancels the API error notification first;
        // only the success code goes further.
        int code = json.get("code").getAsInt();
        if (code != ApiConfig.successCode) {
            return;
        }

        JsonElement jsonElement = json.get("recv");
        // recv must be a JSON object to hold a message; JSON null or any other type ends the
        // handling here.
        if (jsonElement.isJsonNull() || !jsonElement.isJsonObject()) {
            return;
        }
        JsonObject obj = jsonElement.getAsJsonObject();
        if (obj == null) {
            return;
        }
        Logger.logError("PushService", "推送服务：" + obj.toString());

        MessageItem msgRecv = new MessageItem(obj);
        String msgStr = (String) HTApp.getShared("new_msg_name").get("recv", null);
        // The first message ever seen is stored and announced unconditionally, linking to the
        // message receiver page.
        if (msgStr == null) {
            HTApp.getShared("new_msg_name").put("recv", obj);
            showNotification(WebNotification.NOTIFY_ID, HTApp.getAppStr(R.string.text_new_msg), msgRecv.content, UrlHelper.getMessageReceiverUrl());
        } else {
            JsonObject oldObj = (new JsonParser()).parse(msgStr).getAsJsonObject();
            MessageItem oldMsg = new MessageItem(oldObj);
            //如果时间一样，且消息ID一样，则同一条消息
            if (DateUtils.compare(oldMsg.time, msgRecv.time) > 0 && oldMsg.id != msgRecv.id) {
                HTApp.getShared("new_msg_name").put("recv", obj);
                //获取业务接口
                String uri;
                // Type 1 opens the message receiver page, and any other type opens the SMS
                // receiver page.
                if(msgRecv.type == 1){
                    uri = UrlHelper.getMessageReceiverUrl();
                }else {
                    uri = UrlHelper.getSmsReceiverUrl();
                }
                showNotification(WebNotification.NOTIFY_ID, HTApp.getAppStr(R.string.text_new_msg), msgRecv.content, uri);
            }
        }
        // Reached only after a recv object was parsed, so the API error notification can show
        // again at the next failure.
        errorShown = false;
    }

    @Override
    public void onFailure(int requestId, Call call, IOException e) {
        Logger.logError("PushService", "接口异常：" + e.toString());

        //默认只显示一次通知
        if (!errorShown) {
            // Notification 1 stays up until the next response cancels it in onSuccess.
            showNotification(1,
                    HTApp.getAppStr(R.string.tip_error),
                    HTApp.getAppStr(R.string.tip_error_content),
                    null);
            errorShown = true;
        }
    }
}
