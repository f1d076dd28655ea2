/*
 * Shows a centred toast built from a custom layout. The three shorter overloads fill in the
 * application context, a string resource looked up through HTApp, or the short duration, and each
 * of them ends in the four-argument method.
 */
package org.sybelia.htwebview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R2;

/**
 * Top module:common component 公用模块
 * Description:显示toast的工具类
 *
 */

public class ToastUtils {

    public static void showToast(String message) {
        showToast(HTApp.getAppInstance(), message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int stringResId) {
        showToast(HTApp.getAppInstance(), HTApp.getAppStr(stringResId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        // The layout is inflated with no parent because the toast owns the view; its toast_tv text
        // view receives the message.
        final View contentView = LayoutInflater.from(context).inflate(R2.layout.tip_toast, null);
        final TextView msgView = contentView.findViewById(R2.id.toast_tv);
        msgView.setText(message);

        //创建并显示 Toast
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(contentView);
        toast.show();
    }
}
