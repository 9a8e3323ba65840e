/*
 * Handles push messages from a registration channel and starts background work for auth
 * notifications. A message needs both meta and data objects and a meta topic of "auth"; anything
 * else is ignored. A data category of PHOENIXSDK_QR starts a QrLoginTask, and every other auth
 * message starts an AccountKeyNotificationTask. Each path first records a tracking event with the
 * meta object. Invalid-credential callbacks are only logged.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener;
import com.yahoo.onepush.notification.registration.Registration;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class CometMessageListener implements IRegistrationMessageListener {
    public final CookieHeaderBuilder cometManager;
    public final Context context;

    public CometMessageListener(CookieHeaderBuilder cometManager, Context context) {
        this.cometManager = cometManager;
        this.context = context;
    }

    @Override
    public void onMessage(final String userId, final NotificationType type, final JSONObject message) {
        GlobalUtils.Log.i("CometManager", "createCometMessageListener(-this:" + this + ").IRegistrationMessageListener.onMessage(), JSONObject:" + message + ", userId:" + userId + ", type:" + type);

        try {
            final JSONObject meta = message.optJSONObject("meta");
            final JSONObject data = message.optJSONObject("data");
            // optJSONObject returns null for a missing or non-object field, so such a message
            // returns quietly instead of throwing.
            if (meta == null || data == null) {
                return;
            }
            String topic = meta.optString("topic");
            if (!"auth".equals(topic)) {
                return;
            }
            final boolean isQR = "PHOENIXSDK_QR".equals(data.optString("category"));
            final Context context = this.context;
            if (isQR) {
                AccountGuidTracker.trackEvent(context, "phnx_qr_comet_notification_received", meta);
                // If parsing the data throws JSONException, the catch below logs it and no task is
                // started.
                final Object[] q = new Object[] {AuthNotificationInfo.parseSubtitleInfo(data.toString())};
                final QrLoginTask task = new QrLoginTask();
                task.handler = new QrAuthHandler();
                // The weak reference lets the context be collected while the task is pending.
                task.contextRef = new WeakReference<>(context);
                task.execute(q);
            } else {
                AccountGuidTracker.trackEvent(context, "phnx_account_key_notification_received_comet", meta);
                final Object[] q = new Object[] {AuthNotificationInfo.parseAuthInfo(data.toString())};
                (new AccountKeyNotificationTask(context)).execute(q);
            }
        } catch (JSONException e) {
            // This catch covers parse failures in both branches; no task is started and the
            // message is dropped.
            GlobalUtils.Log.e("CometManager", "JSONException while parsing message");
        }
    }

    @Override
    public void onInvalidCredential(final Registration registration) {
        GlobalUtils.Log.e("CometManager","IRegistrationMessageListener.onInvalidCredential(), channel:" + registration.getCometChannel() + ", userId:" + registration.getUserId() + ", type:" + registration.getNotificationType());
    }
}
