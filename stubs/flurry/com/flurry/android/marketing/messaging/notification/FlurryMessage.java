// Stand-in for the Flurry SDK's push message: the fields a received message carries.
package com.flurry.android.marketing.messaging.notification;

public class FlurryMessage {
    private final int notificationId;
    private final String title;
    private final long sentTime;

    public FlurryMessage(int notificationId, String title, long sentTime) {
        this.notificationId = notificationId;
        this.title = title;
        this.sentTime = sentTime;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public long getSentTime() {
        return sentTime;
    }
}
