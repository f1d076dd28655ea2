/*
 * A notification builder preset in the constructor with the app icon and name, a fixed content
 * text, sound, vibration, high priority and auto-cancel. The setters return this for chaining, and
 * showNotification builds the notification and posts it under a caller-chosen id, which
 * cancelNotification removes. The NotificationManager is fetched once in the constructor.
 */
package org.sybelia.htwebview.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R2;

public class WebNotification extends Notification.Builder {

    private Notification notification;
    private Context context;
    private NotificationManager manager;
    public static int NOTIFY_ID = 999;

    public WebNotification(Context context) {
        super(context);
        this.context = context;
        // Fetched once here; getManager fetches it again only if it is null.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        init(context);
    }

    private void init(Context context) {
        setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(HTApp.getAppStr(R2.string.app_name))
                .setContentText(HTApp.getAppStr(R2.string.tip_currency_content))
                .setTicker(HTApp.getAppStr(R2.string.tip_currency_content))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH);
        // Notification visibility exists only from Lollipop on, hence the check; private hides the
        // content on a secure lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setVisibility(Notification.VISIBILITY_PRIVATE);
        }
    }

    public WebNotification setLargeIconRes(int icon){
        this.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),icon));
        return this;
    }

    public WebNotification setAutoCancelEnabled(boolean enable){
        this.setAutoCancel(enable);
        return this;
    }

    public void cancelNotification(int id) {
        getManager().cancel(id);
    }

    /**
     * Each call builds a new Notification from the builder's current settings, so only setters
     * called before it take effect.
     */
    public void showNotification(int noteId){
        notification = build();
        manager.notify(noteId, notification);
    }

    public WebNotification setClickIntent(Intent intent){
        // Request code 0 with FLAG_UPDATE_CURRENT means an equal intent reuses the existing
        // PendingIntent and has its extras replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setContentIntent(contentIntent);
        return this;
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public WebNotification setTitleText(String text) {
        this.setContentTitle(text);
        return this;
    }

    public WebNotification setContent(String content) {
        this.setContentText(content);
        return this;
    }

}
