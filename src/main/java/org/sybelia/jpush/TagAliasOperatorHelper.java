/*
 * Reacts to alias and tag operation results from the push SDK. A nonzero error code schedules a
 * retry sixty seconds later through a Handler message: what 1 carries the alias and what 2 carries
 * the tag set as obj. TagAliasHandler then replays the matching JPushInterface call. One lazily
 * created instance holds the handler, so all retries run on the looper of the thread that first
 * built it.
 */
package org.sybelia.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.Set;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.view.Logger;
import org.sybelia.htwebview.view.ToastUtils;

/**
 * Top module:jpush
 * Description:JPush帮助类
 *
 */
public class TagAliasOperatorHelper {
    private static TagAliasOperatorHelper instance = null;

    private String tag = "TagAliasOperatorHelper";
    public TagAliasHandler handler = new TagAliasHandler();

    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (instance == null) {
                    instance = new TagAliasOperatorHelper();
                }
            }
        }
        return instance;
    }

    //处理返回的别名结果
    public void handleAliasResult(Context context, JPushMessage jPushMessage) {
        String alias = jPushMessage.getAlias();
        int errorCode = jPushMessage.getErrorCode();
        // A successful alias result (code 0) does nothing. On failure the same alias is queued
        // again, and that retry can itself fail and queue another.
        if (errorCode != 0) {
            Logger.logObjects("Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试");
            handler.sendMessageDelayed(handler.obtainMessage(1, alias), 60 * 1000);
        }
    }

    //处理返回的标签结果
    public void handleTagResult(Context context, JPushMessage jPushMessage) {
        Set<String> tags = jPushMessage.getTags();
        int errorCode = jPushMessage.getErrorCode();

        // Success shows a toast; a failure queues the same tag set for a retry, as is done for
        // aliases.
        if (errorCode == 0) {
            ToastUtils.showToast("设置标签成功");
        } else {
            Logger.logObjects("Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试", tags);
            handler.sendMessageDelayed(handler.obtainMessage(2, tags), 60 * 1000);
        }
    }

    public class TagAliasHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logger.logObjects("Set alias in handler.");
                    // obj is cast back to the type queued in handleAliasResult or handleTagResult,
                    // so any other sender must pair what 1 only with a String and what 2 only with
                    // a Set.
                    JPushInterface.setAlias(HTApp.getAppInstance(), 1, (String) msg.obj);
                    break;

                case 2:
                    Logger.logObjects("Set tags in handler.");
                    JPushInterface.setTags(HTApp.getAppInstance(), 2, (Set<String>) msg.obj);
                    break;

                default:
                    Logger.logObjects("Unhandled msg - " + msg.what);
            }
        }
    }

}
