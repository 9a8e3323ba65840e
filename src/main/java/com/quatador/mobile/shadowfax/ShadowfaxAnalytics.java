/*
 * Turns each push notification event into a standard analytics event tagged with the shadowfax SDK
 * name and the push notification reason code. Every public method funnels into log, which merges
 * the caller's optional map, the method's own key-value pairs and the message id into the custom
 * parameters. The permission events pass no metadata, so they never carry msg_id.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import java.util.HashMap;
import java.util.Map;

/** Push notification events, sent to analytics. */
public final class ShadowfaxAnalytics {
    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private ShadowfaxAnalytics() {
    }

    /**
     * Parameters are put in a fixed order so later entries win: the optional map first, then the
     * pairs, then msg_id. An optional key named msg_type is thus overwritten by the method's own
     * value. msg_id is added only when both the metadata and its message id are non-null.
     */
    private static void log(String event, ShadowfaxMetaData meta, Map<String, String> optional, String... pairs) {
        Map<String, Object> params = new HashMap<>();
        if (optional != null) params.putAll(optional);
        // Reads pairs as alternating key and value, and an odd last element is skipped. For
        // example, three strings give one entry, since at i = 2 the test 3 < 3 fails.
        for (int i = 0; i + 1 < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        if (meta != null && meta.messageId != null) params.put("msg_id", meta.messageId);
        OathAnalytics.logEvent(event, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults().sdkName("shadowfax").reasonCode(Config.ReasonCode.PUSH_NOTIFICATION).customParams(params));
    }

    public static void logNotificationReceivedEvent(ShadowfaxMetaData meta, String messageType, Map<String, String> optional) {
        log("notification_received", meta, optional, "msg_type", messageType);
    }

    public static void logUserNotificationReceivedEvent(String messageText, ShadowfaxMetaData meta, String messageType, Map<String, String> optional) {
        log("notification_displayed", meta, optional, "msg_text", messageText, "msg_type", messageType);
    }

    public static void logNotificationEngagedEvent(String messageText, ShadowfaxMetaData meta, String messageType, String action, Map<String, String> optional) {
        log("notification_engaged", meta, optional, "msg_text", messageText, "msg_type", messageType, "action", action);
    }

    public static void logNotificationDiscardedEvent(String messageText, ShadowfaxMetaData meta, String errorType, Map<String, String> optional) {
        log("notification_discarded", meta, optional, "msg_text", messageText, "error_type", errorType);
    }

    public static void logNotificationPermissionChanged(boolean enabled, String topic, Map<String, String> optional) {
        log("notification_permission_changed", null, optional, "enabled", String.valueOf(enabled), "topic", topic);
    }

    public static void logNotificationPermissionStatus(boolean enabled, Map<String, String> optional) {
        log("notification_permission_status", null, optional, "enabled", String.valueOf(enabled));
    }

    public static void logNotificationPermissionStatus(Context context, Map<String, String> optional) {
        // Reads the current system setting through NotificationManagerCompat, so the logged flag
        // is whether notifications are enabled for this app at the moment of the call.
        logNotificationPermissionStatus(NotificationManagerCompat.from(context).areNotificationsEnabled(), optional);
    }
}
