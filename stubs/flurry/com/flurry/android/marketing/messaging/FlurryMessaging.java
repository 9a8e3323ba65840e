// Stand-in for the Flurry SDK's messaging entry point: no Flurry messaging service behind it, so no push is Flurry's.
package com.flurry.android.marketing.messaging;

import android.content.Context;

import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.RemoteMessage;

public final class FlurryMessaging {
    private FlurryMessaging() {
    }

    public static boolean isFlurryMessage(RemoteMessage remoteMessage) {
        return false;
    }

    public static FlurryMessage convertFcmMessageToFlurryMessage(RemoteMessage remoteMessage) {
        return null;
    }

    public static void logNotificationReceived(FlurryMessage flurryMessage) {
    }

    public static void showNotification(Context context, FlurryMessage flurryMessage) {
    }
}
