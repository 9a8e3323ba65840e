/*
 * Finishes an account-auth notification once its profile image has loaded. The loaded image, or a
 * default profile bitmap when loading gave none, is cropped to a circle and set as the large icon,
 * and then the notification is posted.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * This listener should be called when image for notification load is completed. It finishes loading
 * push notification.
 */
public final class NotificationImageListener implements ImageLoader.IAccountImageLoaderListener {
    public final Context context;
    public final NotificationCompat.Builder builder;
    public final int notificationId;

    public NotificationImageListener(Context context, NotificationCompat.Builder builder, int notificationId) {
        this.context = context;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    @Override
    public final void complete(Bitmap bitmap) {
        Bitmap profileImage = bitmap;

        if (bitmap == null) {
            profileImage = UiUtils.loadDefaultProfileBitmap(context);
        }

        BitmapUtils bitmapUtils = BitmapUtils.getInstance();
        profileImage = bitmapUtils.toCircle(profileImage);

        Notification notification = builder.setLargeIcon(profileImage).build();
        // A post with the same tag and id replaces any earlier notification with that id instead
        // of adding a second one.
        NotificationManagerCompat.from(context).notify("account_auth_notification_tag", notificationId, notification);
    }
}
