/*
 * Handles broadcasts from the push SDK by dispatching on the intent action. Registration ids,
 * notification arrivals, rich-push callbacks and connection changes are only logged. Custom
 * messages are re-sent as a local broadcast by forwardMessage, and an opened notification starts
 * MainActivity with a url extra. Every branch runs inside one try, so any exception is logged and
 * the broadcast is otherwise dropped. At entry, formatExtras renders the extras bundle into the
 * log line.
 */
package org.sybelia.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.UrlHelper;
import org.sybelia.htwebview.util.StringUtils;
import org.sybelia.htwebview.view.Logger;

/**
 * Top module:jpush
 * Description:极光消息接收器
 *
 *
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Logging happens before the action check, so the extras of every broadcast are
            // printed, whatever its action.
            Logger.logError(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.logError(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.logError(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                forwardMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.logError(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Logger.logError(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // The activity intent copies every push extra, so MainActivity also receives the
                // raw push fields alongside the url.
                Intent i = new Intent(context, MainActivity.class);
                i.putExtras(bundle);
                String jsonString = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Logger.logError(TAG, "[MyReceiver] 用户点击打开了通知" + jsonString);

                // The home page is set first as the default url, and a url found in the push extra
                // overrides it below.
                i.putExtra("url", UrlHelper.getHomeUrl());
                if (!TextUtils.isEmpty(jsonString)) {
                    // The extra must be a JSON object; otherwise this throws, the catch logs it and
                    // no activity is started. Without a "url" field the default page stays.
                    JsonObject json = new JsonParser().parse(jsonString).getAsJsonObject();
                    if (json.has("url")) {
                        // A relative path in the extra is made absolute by UrlHelper before it
                        // replaces the default.
                        String url = UrlHelper.toAbsoluteUrl(json.get("url").getAsString());
                        i.putExtra("url", url);
                    }
                }

                //打开自定义的Activity
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
                // reuses an existing MainActivity and drops the activities above it.
                context.startActivity(i);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.logError(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.logError(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.logError(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.logObjects(TAG, "推送异常", e);
        }
    }

    /**
     * 打印所有的 intent extra 数据
     */
    private static String formatExtras(Bundle bundle) {
        // Builds one line per bundle key. The notification id and connection state are read with
        // getInt and getBoolean so those values match their stored types. The JSON extra is
        // expanded into one line per field; for example, {"url":"/a"} gives a line whose value is
        // [url - /a].
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is logged and skipped, so it adds nothing to the output.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.logError(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // An extra that is not JSON only logs an error; the remaining keys are still
                    // formatted.
                    Logger.logError(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //以本地广播转发自定义消息
    private void forwardMessage(Context context, Bundle bundle) {
        // Re-sends a custom message through LocalBroadcastManager, so only receivers registered in
        // this process for the action below get it, with the message text under message.
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", msg);
        if (!StringUtils.isEmpty(extras)) {
            try {
                // The extras are attached only when they parse as a JSON object with at least one
                // field. An empty object such as {} or invalid JSON leaves them off, and the
                // message is broadcast either way.
                JSONObject extraJson = new JSONObject(extras);
                if (extraJson.length() > 0) {
                    msgIntent.putExtra("extras", extras);
                }
            } catch (JSONException e) {
                //extras 不是合法 JSON 时不附带
            }

        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
