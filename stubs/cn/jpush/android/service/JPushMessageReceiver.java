// Stand-in for the JPush SDK's result receiver (cn.jpush.android.service), which no registry serves:
// turns the stand-in JPushInterface's result broadcast into a JPushMessage.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> list = intent.getStringArrayListExtra("tags");
        Set<String> tags = list == null ? null : new LinkedHashSet<String>(list);
        // The sequence number sent with the request is dropped, so the message has no getSequence,
        // which the real JPushMessage offers.
        JPushMessage message = new JPushMessage(intent.getStringExtra("alias"), tags, intent.getIntExtra("code", 0));
        if ("tags".equals(intent.getStringExtra("op"))) {
            onTagOperatorResult(context, message);
        } else {
            onAliasOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
