/*
 * Receives the push SDK's results for alias and tag operations and hands each one to the shared
 * TagAliasOperatorHelper, which schedules retries for failures, before passing it on to the base
 * receiver.
 */
package org.sybelia.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Top module:纯消息
 * Description:监听别名、标签的设置结果
 *
 *
 */

public class JPushMsgReceiver extends JPushMessageReceiver {

    /**
     * Called with the SDK's result message, whose error code decides whether the helper queues a
     * retry.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //alias 相关操作的结果会在此接收
        TagAliasOperatorHelper.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //tag 相关操作的结果会在此接收
        TagAliasOperatorHelper.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
