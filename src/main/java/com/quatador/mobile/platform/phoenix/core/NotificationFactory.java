package com.quatador.mobile.platform.phoenix.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Helper class to create notification and pending intent
 */
public final class NotificationFactory {
    /**
     * Builds the broadcast for NotificationBroadcastReceiver. Any action other than the yes action
     * carries noV3Path.
     */
    public static PendingIntent buildActionIntent(Context context, String action, AuthNotificationInfo info) {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_key_guid", info.guid);
        intent.setAction(action);
        intent.putExtra("intent_extra_key_notification_auth_path", info.authPath);
        if ("intent_action_notification_yes".equals(action)) {
            intent.putExtra("intent_extra_key_notification_action_path", info.yesV3Path);
        } else {
            intent.putExtra("intent_extra_key_notification_action_path", info.noV3Path);
        }
        intent.setClass(context, NotificationBroadcastReceiver.class);

        /* Yes type pending intent will receive request code of 1, while No type pending intent will receive
           request code of 2 */
        int requestCode = "intent_action_notification_yes".equals(action) ? 1 : 2;
        // There is one PendingIntent per action. FLAG_UPDATE_CURRENT overwrites its extras, so the
        // most recent guid and paths win. FLAG_IMMUTABLE keeps the extras fixed once issued.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static NotificationCompat.Builder buildNotification(Context context, Intent intent, String guid, String body) {
        /* check if notification channel is created */
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Uses the SDK channel only when it already exists. This method never creates it.
        if (notificationManager.getNotificationChannel("phoenix_sdk_notification_channel") != null) {
            builder = new NotificationCompat.Builder(context, "phoenix_sdk_notification_channel");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // The guid must resolve to a known account, because its username becomes the notification
        // title.
        final PhoenixAccount account = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);

        // The request code comes from the guid. A later notification with the same code replaces
        // this intent's extras.
        builder.setContentIntent(PendingIntent.getActivity(
                context,
                AccountGuidTracker.getNotificationId(guid),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(
                        getNotificationIcon(context))
                .setContentTitle(account.getUserData("username"))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(context.getResources().getColor(R.color.phoenix_yahoo_new_logo_color))
                .setAutoCancel(true);

        return builder;
    }

    /**
     * If a client want to use its custom notification icon, the client can define a drawable
     * named "app_push_notification_icon" in its resource folder. In such case that
     * identifier.app_push_notification_icon exists, this helper method uses it. Otherwise,
     * this method uses yak phoenix icon
     */
    private static int getNotificationIcon(Context context) {
        int icon;
        // The boolean resource forces the default icon even when the app defines its own.
        if (context.getResources().getBoolean(R.bool.use_yak_push_notification_default_icon)) {
            icon = R.drawable.yak_push_notification_default_icon;
        } else {
            int iconId = context.getResources().getIdentifier("app_push_notification_icon", "drawable", context.getPackageName());
            // getIdentifier returns 0 when no such drawable exists, so 0 falls back to the default
            // icon.
            icon = iconId != 0 ? iconId : R.drawable.yak_push_notification_default_icon;
        }
        return icon;
    }
}
