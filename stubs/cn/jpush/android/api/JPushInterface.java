// Stand-in for the JPush push SDK (cn.jpush.android), which no registry serves and whose server can't be reached:
// alias/tag calls are answered at once by a local broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

public class JPushInterface {
    // 接收器在清单里注册的 action
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static void setDebugMode(boolean debug) {
    }

    // 无服务器可连，不做注册
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int seq, String alias) {
        Intent intent = result(context, "alias", seq);
        intent.putExtra("alias", alias);
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, int seq, Set<String> tags) {
        Intent intent = result(context, "tags", seq);
        if (tags != null) {
            intent.putStringArrayListExtra("tags", new ArrayList<String>(tags));
        }
        context.sendBroadcast(intent);
    }

    public static void deleteAlias(Context context, int seq) {
        context.sendBroadcast(result(context, "alias", seq));
    }

    // 结果广播，由 JPushMessageReceiver 接收
    private static Intent result(Context context, String op, int seq) {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("op", op);
        intent.putExtra("seq", seq);
        // Every result carries code 0, so no alias or tag failure ever reaches the app, unlike the
        // real SDK, whose server can reject an operation.
        intent.putExtra("code", 0);
        return intent;
    }
}
