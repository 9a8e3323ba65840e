/*
 * Posts, cancels and logs account-auth notifications, and decides whether the app counts as being
 * in the foreground. Notifications are posted and cancelled under the tag
 * account_auth_notification_tag with an int id. cancelNotification derives that id from
 * getNotificationId, so it does not remove a notification shown under any other id.
 * logNotificationEvent flattens a notification JSON payload into analytics parameters, and
 * isAppInForeground combines app-lock expiry with the auth session's resumed flag.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class AccountGuidTracker {

    public static void cancelNotification(Context context, String guid) {
        ((NotificationManager) context.getSystemService("notification")).cancel("account_auth_notification_tag", getNotificationId(guid));
    }

    public static int getNotificationId(String guid) {
        // The id is the String hash of "auth" followed by the guid, so the same guid always yields
        // the same id. A null guid hashes as "authnull".
        return ("auth" + guid).hashCode();
    }

    public static void logNotificationEvent(Context context, String eventName, JSONObject notification) {
        HashMap params = new HashMap();
        // optString returns an empty string for absent keys, so p_nid, p_prd_id and p_tgt_ty are
        // always put, possibly empty, while p_mid is added only when non-empty.
        params.put("p_nid", notification.optString("notification_id"));
        String messageId = notification.optString("message_id");
        if (!TextUtils.isEmpty(messageId)) {
            params.put("p_mid", messageId);
        }
        params.put("p_prd_id", notification.optString("producer_id"));
        params.put("p_tgt_ty", notification.optString("target_type"));
        params.put("p_dvc_id", GlobalUtils.DeviceInfoUtils.getDeviceId(context));
        if (!TextUtils.isEmpty(notification.optString("timestamp"))) {
            long currentTimeMillis = System.currentTimeMillis();
            // Parsed as epoch milliseconds to match currentTimeMillis. A non-numeric value throws
            // NumberFormatException out of this method.
            long sentTime = Long.parseLong(notification.optString("timestamp"));
            // elapsed time since the notification was sent, at least 1 ms
            if (currentTimeMillis > sentTime) {
                // Example: now 10,000 and sent 9,400 gives 600. A sent time equal to or later than
                // now, as under clock skew, records 1.
                params.put("p_t_elap", Long.valueOf(currentTimeMillis - sentTime));
            } else {
                params.put("p_t_elap", 1L);
            }
        }
        AnalyticsLogger.getInstance().getClass();
        AnalyticsLogger.logEvent(eventName, params);
    }

    public static boolean isAppInForeground(Context context) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        AppLockHelper.getInstance().getClass();
        if (AppLockHelper.isAppLockExpired(context)) {
            if (!authManager.authSession.resumed) {
                return false;
            }
            // Reached only when app lock has expired and the session is resumed. The app then
            // counts as foreground only if the top task's activity belongs to this package and is
            // not AppLockActivity, so a visible lock screen reports false.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            if (runningTasks.size() > 0) {
                ComponentName componentName = runningTasks.get(0).topActivity;
                if (componentName.getPackageName().equals(context.getPackageName()) && !componentName.getClassName().equals(AppLockActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        }
        // When app lock has not expired, the resumed flag alone decides.
        return authManager.authSession.resumed;
    }

    /**
     * With a null image URL, the default profile picture, cropped to a circle, is posted at once.
     * Otherwise the image is loaded first and posting is left to the listener with the same id.
     */
    public static void showNotification(Context context, int notificationId, String imageUrl, NotificationCompat.Builder builder) {
        if (imageUrl == null) {
            BitmapUtils bitmapUtils = BitmapUtils.getInstance();
            Bitmap loadDefaultProfileBitmap = UiUtils.loadDefaultProfileBitmap(context);
            bitmapUtils.getClass();
            builder.setLargeIcon(BitmapUtils.toCircle(loadDefaultProfileBitmap));
            NotificationManagerCompat.from(context).notify("account_auth_notification_tag", notificationId, builder.build());
            return;
        }
        ImageLoader.loadImage(AccountNetworkAPI.getInstance(context).getOkHttpClient(), imageUrl, new NotificationImageListener(context, builder, notificationId));
    }
}
