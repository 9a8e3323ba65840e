package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Push notification manager for apps that bring their own push token (handed to
 * {@link AuthManager#setPushToken}) instead of the Shadowfax push SDK. {@link AuthManager} loads it
 * by name when {@code NotificationManagerShadowfax} is missing.
 *
 * Push is a stand-in here: there is no notification server to register with, so subscribing only
 * records on the account which push token it was subscribed with.
 */
public class PhoenixCustomNotificationManager implements INotificationManager {

    static final String KEY_SUBSCRIBED_PUSH_TOKEN = "subscribed_push_token";

    final Context context;

    PhoenixCustomNotificationManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /** Without a push token there is nothing to subscribe with, and the account is left as it is. */
    @Override
    public void subscribe(@NonNull IAccount account) {
        String pushToken = ((AuthManager) AuthManager.getInstance(context)).getPushToken();
        if (TextUtils.isEmpty(pushToken) || !(account instanceof PhoenixAccount)) {
            return;
        }
        ((PhoenixAccount) account).setUserData(KEY_SUBSCRIBED_PUSH_TOKEN, pushToken);
    }
}
