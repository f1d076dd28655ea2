/*
 * Download message carrying a title and URL, plus optional notification settings.
 */
package org.sybelia.htwebview.model.bean;

/**
 * 下载消息
 */

public class DownloadEvent {

    public String title;
    public String url;
    /**
     * No constructor fills the notification fields: isNotification starts false, NotificationTitle
     * null and NotificationID 0 until assigned directly.
     */
    public boolean isNotification = false;
    public String NotificationTitle;
    public int NotificationID;

    public DownloadEvent() {
    }

    public DownloadEvent(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return "DownloadEvent{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", isNotification=" + isNotification +
                ", NotificationTitle='" + NotificationTitle + '\'' +
                ", NotificationID=" + NotificationID +
                '}';
    }
}
