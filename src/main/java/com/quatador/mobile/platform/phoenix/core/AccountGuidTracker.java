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

    /**
     * Tag and id must match the ones the notification was posted with, or nothing is cancelled.
     */
    public static void cancelNotification(Context context, String str) {
        ((NotificationManager) context.getSystemService("notification")).cancel("account_auth_notification_tag", getNotificationId(str));
    }

    /**
     * Deterministic: the same value always gives the same id. Distinct values can still share a
     * hashCode, and a null value hashes as "authnull".
     */
    public static int getNotificationId(String str) {
        return ("auth" + str).hashCode();
    }

    /**
     * optString yields an empty string for a missing key, so the always-present fields may be
     * logged empty. message_id is added only when non-empty.
     */
    public static void logNotificationEvent(Context context, String str, JSONObject jSONObject) {
        HashMap hashMap = new HashMap();
        hashMap.put("p_nid", jSONObject.optString("notification_id"));
        String optString = jSONObject.optString("message_id");
        if (!TextUtils.isEmpty(optString)) {
            hashMap.put("p_mid", optString);
        }
        hashMap.put("p_prd_id", jSONObject.optString("producer_id"));
        hashMap.put("p_tgt_ty", jSONObject.optString("target_type"));
        hashMap.put("p_dvc_id", GlobalUtils.DeviceInfoUtils.getDeviceId(context));
        // A non-numeric timestamp makes Long.parseLong throw out of this method.
        if (!TextUtils.isEmpty(jSONObject.optString("timestamp"))) {
            long currentTimeMillis = System.currentTimeMillis();
            long parseLong = Long.parseLong(jSONObject.optString("timestamp"));
            // elapsed time since the notification was sent, at least 1 ms
            if (currentTimeMillis > parseLong) {
                hashMap.put("p_t_elap", Long.valueOf(currentTimeMillis - parseLong));
            } else {
                hashMap.put("p_t_elap", 1L);
            }
        }
        AnalyticsLogger.getInstance().getClass();
        AnalyticsLogger.logEvent(str, hashMap);
    }

    /**
     * Without expired app lock, foreground means the auth session is resumed. With it, the top
     * task must also belong to this package and must not be showing AppLockActivity.
     */
    public static boolean isAppInForeground(Context context) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        AppLockHelper.getInstance().getClass();
        if (AppLockHelper.isAppLockExpired(context)) {
            if (!authManager.authSession.resumed) {
                return false;
            }
            // Only the top task is examined; an empty list counts as background.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
            if (runningTasks.size() > 0) {
                ComponentName componentName = runningTasks.get(0).topActivity;
                if (componentName.getPackageName().equals(context.getPackageName()) && !componentName.getClassName().equals(AppLockActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        }
        return authManager.authSession.resumed;
    }

    /**
     * With a null image URL, the default profile picture, cropped to a circle, is posted at once.
     * Otherwise the image is loaded first and posting is left to the listener with the same id i.
     */
    public static void showNotification(Context context, int i, String str, NotificationCompat.Builder builder) {
        if (str == null) {
            BitmapUtils bitmapUtils = BitmapUtils.getInstance();
            Bitmap loadDefaultProfileBitmap = UiUtils.loadDefaultProfileBitmap(context);
            bitmapUtils.getClass();
            builder.setLargeIcon(BitmapUtils.toCircle(loadDefaultProfileBitmap));
            NotificationManagerCompat.from(context).notify("account_auth_notification_tag", i, builder.build());
            return;
        }
        ImageLoader.loadImage(AccountNetworkAPI.getInstance(context).getOkHttpClient(), str, new NotificationImageListener(context, builder, i));
    }
}
