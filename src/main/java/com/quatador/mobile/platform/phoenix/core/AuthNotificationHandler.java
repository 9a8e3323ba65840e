/*
 * Acts on auth push payloads. handleNotificationAction routes by the "action" field:
 * "clearNotification" and "updateUserProfile" work on the guid in the payload, and anything else,
 * including a payload with no action, is parsed as an auth request. An auth request is
 * acknowledged when it has an ack path. Unless it is expired, silent or for an account without a
 * valid session, it is then stored on the account under "account_pending_notif" and shown as an
 * activity or a notification. That entry is removed by clearNotification, or by
 * ClearPendingNotificationTask posted on the main looper for the expiry time (15 minutes if there
 * is none), so the context field must be set before any call.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.yahoo.mobile.client.share.util.Util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for handling auth notifications.
 */

public final class AuthNotificationHandler {
    public Context context;

    /**
     * Handles auth notification pushes.
     */
    public final void handleNotificationAction(JSONObject result) {
        // A missing action leaves null, which matches neither named action, so the payload falls
        // through to the auth parse.
        String action = null;
        try {
            action = result.getString("action");
        } catch (JSONException ignore) {
        }
        // A payload that parseAuthInfo rejects, for example one without auth_info or one of its
        // required fields, ends in a log line and nothing else.
        try {
            if ("clearNotification".equals(action)) {
                clearNotification(result);
            } else if ("updateUserProfile".equals(action)) {
                updateUserProfile(result);
            } else {
                AuthNotificationInfo info = AuthNotificationInfo.parseAuthInfo(result.toString());
                handleAuthNotification(info);
            }
        } catch (JSONException e) {
            GlobalUtils.Log.e("AuthNotificationHandler", "Exception thrown while parsing Auth notification");
        }
    }

    @VisibleForTesting
    public final void clearNotification(JSONObject result) {
        Context context = this.context;
        try {
            final String guid = SilentPushWithGUIDNotificationInfo
                                    .fromJsonObject(result).getGuid();
            // The notification is cancelled before the account lookup, so it is cancelled even for
            // a guid with no account.
            AccountGuidTracker.cancelNotification(context, guid);
            PhoenixAccount account = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
            if (account != null) {
                account.setUserData("account_pending_notif", null);
            }
        }catch(JSONException ex){
            GlobalUtils.Log.e("AuthNotificationHandler", "Exception thrown while parsing clear session notification :" + ex.getMessage());
        }
    }

    /**
     * Repeats clearNotification's steps for a guid known up front; handleAuthNotification posts it
     * with a delay, so the pending entry is removed when the request runs out.
     */
    public static final class ClearPendingNotificationTask implements Runnable {
        public final String guid;
        public final Context context;

        public ClearPendingNotificationTask(Context context, String guid) {
            this.guid = guid;
            this.context = context;
        }

        @Override
        public final void run() {
            Context context = this.context;
            String guid = this.guid;
            AccountGuidTracker.cancelNotification(context, guid);
            PhoenixAccount account = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
            if (account != null) {
                account.setUserData("account_pending_notif", null);
            }
        }
    }

    public final void showAuthNotification(Intent intent, String guid, AuthNotificationInfo info) {
        String message = info.alert;
        Context context = this.context;
        NotificationCompat.Builder builder = NotificationFactory.buildNotification(context, intent, guid, message);

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Yes and No actions are added only when the device is not locked (or no KeyguardManager
        // is returned), the app lock has not expired and both v3 paths are non-empty; otherwise
        // the notification has no action buttons.
        if (keyguardManager == null || !keyguardManager.isDeviceLocked()) {
            AppLockHelper.getInstance().getClass();
            if (!AppLockHelper.isAppLockExpired(context)) {
                PendingIntent yesPendingIntent;
                PendingIntent noPendingIntent;
                if (!Util.isEmpty(info.yesV3Path) && !Util.isEmpty(info.noV3Path)) {
                    yesPendingIntent = NotificationFactory.buildActionIntent(context, "intent_action_notification_yes", info);
                    noPendingIntent = NotificationFactory.buildActionIntent(context, "intent_action_notification_no", info);
                } else {
                    yesPendingIntent = null;
                    noPendingIntent = null;
                }

                if (yesPendingIntent != null && noPendingIntent != null) {
                    // No is added before Yes, which sets their order on the notification.
                    builder.addAction(R.drawable.phoenix_notification_icon_no, context.getResources().getString(R.string.phoenix_dialog_no), noPendingIntent)
                            .addAction(R.drawable.phoenix_notification_icon_yes, context.getResources().getString(R.string.phoenix_dialog_yes), yesPendingIntent);
                }
            }
        }

        // Attach the account image to the notification.
        PhoenixAccount account = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
        // Without a matching account, the builder is never passed to
        // AccountGuidTracker.showNotification.
        if (account != null) {
            AccountGuidTracker.showNotification(context, AccountGuidTracker.getNotificationId(guid), account.getUserData("image_uri"), builder);
        }
    }

    @VisibleForTesting
    public final void handleAuthNotification(AuthNotificationInfo info) {
        Date expiry = info.expiryTime;
        long delta;
        // delta is the time left in ms: 900000 (15 min) without an expiry, else expiry minus now,
        // clamped at 0. An expiry 20 s ahead gives 20000, not expired; one 5 s ago gives -5000,
        // clamped to 0, expired. Without an expiry, a request is never expired.
        if (expiry == null) {
            delta = AuthNotificationHandler.TIMEOUT_READ;
        } else {
            delta = expiry.getTime() - (new Date().getTime());
            if (delta <= 0) {
                delta = 0;
            }
        }
        final boolean expired = delta == 0;
        final Context context = this.context;

        // The ack is sent before the expiry and silent checks, so expired and silent requests are
        // still acknowledged, with is_expired carrying the result above.
        if (!Util.isEmpty(info.ackPath)) {
            Intent ackIntent = new Intent(context, AccountKeyAuthService.class);
            ackIntent.setAction("intent_action_notification_ack");
            ackIntent.putExtra("intent_extra_key_guid", info.guid);
            ackIntent.putExtra("intent_extra_key_is_expired", expired);
            ackIntent.putExtra("intent_extra_key_notification_ack_path", info.ackPath);
            AccountKeyAuthService.enqueueWork(context, ackIntent);
        }

        if (expired) {
            return;
        }

        if (info.silent) {
            return;
        }

        String guid = info.guid;
        final PhoenixAccount account = ((AuthManager) AuthManager.getInstance(context)).getAccountByGuid(guid);
        // Unknown accounts and accounts without a valid session stop here, after the ack, with
        // nothing stored or shown.
        if (account == null || !account.isSessionValid()) {
            return;
        }
        // Remember the pending notification on the account
        account.setUserData("account_pending_notif", AuthNotificationInfo.lastJson);

        final Intent intent = new Intent(context, AccountKeyNotificationActivity.class);

        final String username = account.getUserData("username");
        intent.putExtra("userName", username);
        intent.putExtra("intent_extra_key_notification_channel", "push");
        if (!Util.isEmpty(info.authPath)) {
            intent.putExtra("intent_extra_key_notification_auth_path", info.authPath);
        }
        // In the foreground, the activity is started from the tracked activity, showing a partial
        // screen unless displayType is "fullScreen"; an absent displayType parses to "", which
        // gives a partial screen. In the background, or with no tracked activity, a notification
        // is posted instead.
        boolean canLaunch = AccountGuidTracker.isAppInForeground(context);
        if (canLaunch) {
            // show partial screen unless displayType is "fullScreen"
            intent.putExtra("intent_extra_key_notification_show_partial_screen", !"fullScreen".equals(info.displayType));
            Context foregroundContext = ((AuthManager) AuthManager.getInstance(context)).activityTracker.getActivity();
            if (foregroundContext != null) {
                foregroundContext.startActivity(intent);
            } else {
                showAuthNotification(intent, guid, info);
            }
        } else {
            showAuthNotification(intent, guid, info);
        }

        ClearPendingNotificationTask task = new ClearPendingNotificationTask(context, guid);
        // Clear the pending notification when it expires, or after 15 mins without an expiry time.
        long timeout = AuthNotificationHandler.TIMEOUT_READ;
        // The time left is computed again because launching took time: 20000 ms left at entry and
        // 150 ms spent gives a 19850 ms delay, and an expiry already passed gives 0, so the task
        // runs as soon as the main looper reaches it.
        Date expiryAtSchedule = info.expiryTime;
        if (expiryAtSchedule != null) {
            long remaining = expiryAtSchedule.getTime() - new Date().getTime();
            timeout = remaining > 0 ? remaining : 0;
        }
        Handler handler;
        // Using the main looper makes the task run on the main thread, whatever thread called this
        // method.
        handler = new Handler(context.getMainLooper());
        handler.removeCallbacks(null);
        handler.postDelayed(task, timeout);
    }

    @VisibleForTesting
    public final void updateUserProfile(JSONObject result) {
        Context context = this.context;
        try {
            String guid = SilentPushWithGUIDNotificationInfo
                    .fromJsonObject(result).getGuid();
            final PhoenixAccount account = ((AuthManager) AuthManager.getInstance(context))
                    .getAccountByGuid(guid);
            // The profile is fetched only for a found account with an access token, a valid
            // session and a non-empty identity_access_token; any other case is ignored without a
            // log line.
            if (account != null && account.hasAccessToken() && account.isSessionValid()) {
                 if(!TextUtils.isEmpty(account.getUserData("identity_access_token"))) {
                    account.fetchUserProfile(context, null);
                }
            }
        }catch(JSONException ex){
            GlobalUtils.Log.e("AuthNotificationHandler", "Exception thrown while parsing fetch user profile :" + ex.getMessage());
        }
    }

    /**
     * Default auth notification timeout: 15 minutes.
     */
    private final static long TIMEOUT_READ = 15 * 60 * 1000;
}
