// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.NotificationType;

/** A user registered for notifications on a comet channel. */
public class Registration {
    private final String userId;
    private final NotificationType notificationType;
    private final String cometChannel;

    public Registration(String userId, NotificationType notificationType, String cometChannel) {
        this.userId = userId;
        this.notificationType = notificationType;
        this.cometChannel = cometChannel;
    }

    public String getUserId() {
        return userId;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getCometChannel() {
        return cometChannel;
    }

    @Override
    public String toString() {
        return "Registration{" + cometChannel + ", " + notificationType + "}";
    }
}
