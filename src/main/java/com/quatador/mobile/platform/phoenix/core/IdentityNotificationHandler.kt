/*
 * Routes incoming identity push notifications by their action. A clear action dismisses the posted
 * notification and drops the account's stored pending notification. A profile-update action
 * refreshes the account's user profile. Any other action is treated as an authentication prompt:
 * it is acknowledged, expired or silent prompts stop there, and otherwise the prompt is stored as
 * JSON on the active account. The prompt then either opens over the top activity in the app or is
 * posted as a system notification whose yes and no buttons broadcast to
 * NotificationBroadcastReceiver. A delayed task on the main looper later runs the clear path, so
 * the stored data and the notification go away once the time to live passes.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson

/**
 * Holds only the context; every method looks up AuthManager again, so no account state is kept
 * between calls.
 */
internal class IdentityNotificationHandler(val context: Context) {
    fun handleIdentityNotification(identityNotificationData: IdentityNotificationData) {
        // Action strings are compared exactly, and any other value falls through to the prompt
        // flow.
        when (identityNotificationData.action) {
            ACTION_CLEAR_NOTIFICATION -> handleClearNotification(identityNotificationData.authInfo.guid)
            ACTION_UPDATE_USER_PROFILE -> handleUpdateUserProfile(identityNotificationData.authInfo.guid)
            else -> handleDefaultIdentityNotification(identityNotificationData)
        }
    }

    @VisibleForTesting
    fun handleUpdateUserProfile(guid: String) {
        // Each guard returns silently. The profile fetch runs only for an account that exists, is
        // active, has an access token and has a non-blank identity access token in its user data.
        val currentAccount = (AuthManager.getInstance(context) as AuthManager).getAccount(guid) ?: return
        if (!currentAccount.isActive) {
            return
        }
        if (!currentAccount.hasAccessToken()) {
            return
        }
        if (currentAccount.getUserData(KEY_IDENTITY_ACCESS_TOKEN).isNullOrBlank()) {
            return
        }
        currentAccount.fetchUserProfile(context, null)
    }

    @VisibleForTesting
    fun handleClearNotification(guid: String) {
        // The posted notification is dismissed even when the account no longer exists; only
        // clearing the stored pending notification needs the account, so that step is null-safe.
        GlobalUtils.NotificationUtils.clearNotification(context, guid)
        val currentAccount = (AuthManager.getInstance(context) as AuthManager).getAccount(guid)
        currentAccount?.setUserData(KEY_ACCOUNT_PENDING_NOTIFICATION, null)
    }

    @VisibleForTesting
    fun handleDefaultIdentityNotification(identityNotificationData: IdentityNotificationData) {
        // The ack is enqueued before the expiry and silent checks, so expired and silent
        // notifications are still acknowledged.
        sendNotificationAck(identityNotificationData.authInfo)
        // if notification is expired or silent, finish notification flow
        if (GlobalUtils.TimeAndDateUtils.isTimeExpired(identityNotificationData.authInfo.expiryTime)) {
            return
        }
        if (identityNotificationData.authInfo.isSilent) {
            return
        }
        val guid = identityNotificationData.authInfo.guid
        val currentAccount = (AuthManager.getInstance(context) as AuthManager).getAccount(guid) ?: return
        if (!currentAccount.isActive) {
            return
        }
        // The whole notification is serialized so it can be read back from the account later; a
        // later prompt for the same account overwrites it.
        val notificationDataStr = Gson().toJson(identityNotificationData)
        currentAccount.setUserData(KEY_ACCOUNT_PENDING_NOTIFICATION, notificationDataStr)
        val notificationImageUri = currentAccount.imageUri
        showNotificationInAppOrPostNotification(
            notificationImageUri ?: ACCOUNT_IMAGE_URI_MISSING,
            identityNotificationData
        )
        // This is scheduled after both the in-app path and the posted path, so either form is
        // cleared once the time to live passes.
        postDelayedToClearNotifications(identityNotificationData.authInfo)
    }

    @VisibleForTesting
    fun sendNotificationAck(identityNotificationAuthInfo: IdentityNotificationAuthInfo) {
        AccountKeyAuthService.enqueueWork(context, AccountKeyAuthService.createIntentForNotificationAck(context, identityNotificationAuthInfo))
    }

    @VisibleForTesting
    fun showNotificationInAppOrPostNotification(
        notificationImageUri: String,
        identityNotificationData: IdentityNotificationData
    ) {
        val intent = Intent(context, IdentityNotificationActivity::class.java).apply {
            putExtra(EXTRA_KEY_USER_NAME, identityNotificationData.authInfo.username)
            putExtra(EXTRA_KEY_NOTIFICATION_CHANNEL, NOTIFICATION_CHANNEL_VALUE)
            putExtra(EXTRA_KEY_NOTIFICATION_AUTH_PATH, identityNotificationData.authInfo.authPath)
        }
        val authManager = AuthManager.getInstance(context) as AuthManager
        // The in-app prompt is used only when the app is in the foreground, notifications are not
        // suppressed and a top activity is known; in every other case control falls through to
        // posting a system notification.
        if (authManager.appForegroundChecker.isAppForeground()) {
            if (!NotificationSuppressor.getInstance().isSuppressed(context)) {
                authManager.activityTracker.currentTopActivity?.apply {
                    intent.putExtra(EXTRA_KEY_NOTIFICATION_SHOW_PARTIAL_SCREEN, true)
                    startActivity(intent)
                    // Because apply is inline, this return leaves the whole method, so no system
                    // notification is posted once the activity is started.
                    return
                }
            }
        }
        buildNotificationAndNotify(notificationImageUri, intent, identityNotificationData)
    }

    @VisibleForTesting
    fun buildNotificationAndNotify(
        notificationImageUri: String,
        intent: Intent,
        identityNotificationData: IdentityNotificationData
    ) {
        val guid = identityNotificationData.authInfo.guid
        val notificationBuilder = GlobalUtils.NotificationUtils.createNotificationBuilder(
            context,
            intent,
            guid,
            identityNotificationData.authInfo.username,
            identityNotificationData.alertMessage
        )
        // On a locked screen, or while notifications are suppressed, the notification is posted
        // without yes and no buttons.
        if (!UIUtils.isScreenLocked(context) && !NotificationSuppressor.getInstance().isSuppressed(context)) {
            val yesIntent = createIdentityNotificationPendingIntent(
                ACTION_NOTIFICATION_YES, identityNotificationData.authInfo
            )
            val noIntent = createIdentityNotificationPendingIntent(
                ACTION_NOTIFICATION_NO, identityNotificationData.authInfo
            )
            notificationBuilder.apply {
                // No is added before yes, which sets the order of the buttons.
                addAction(R.drawable.phoenix_notification_icon_no, context.getString(R.string.phoenix_dialog_no), noIntent)
                addAction(R.drawable.phoenix_notification_icon_yes, context.getString(R.string.phoenix_dialog_yes), yesIntent)
            }
        }
        NotificationPoster.post(
            context,
            GlobalUtils.NotificationUtils.getIdentityNotificationId(identityNotificationData.authInfo.guid),
            notificationImageUri,
            notificationBuilder
        )
    }

    @VisibleForTesting
    fun createIdentityNotificationPendingIntent(
        action: String,
        identityNotificationAuthInfo: IdentityNotificationAuthInfo
    ): PendingIntent {
        val intent = Intent().apply {
            this.action = action
            putExtra(EXTRA_KEY_GUID, identityNotificationAuthInfo.guid)
            putExtra(EXTRA_KEY_NOTIFICATION_AUTH_PATH, identityNotificationAuthInfo.authPath)
        }
        val requestCode: Int
        // Yes and no get different request codes so their PendingIntents stay separate. Since the
        // codes are fixed, FLAG_UPDATE_CURRENT makes each new prompt overwrite the extras of the
        // existing intent for that action. Any action other than yes is built as no.
        if (ACTION_NOTIFICATION_YES == action) {
            intent.putExtra(EXTRA_KEY_NOTIFICATION_ACTION_PATH, identityNotificationAuthInfo.yesPath)
            requestCode = NOTIFICATION_YES_REQUEST_CODE
        } else {
            intent.putExtra(EXTRA_KEY_NOTIFICATION_ACTION_PATH, identityNotificationAuthInfo.noPath)
            requestCode = NOTIFICATION_NO_REQUEST_CODE
        }
        // Setting the class makes the broadcast explicit, so only NotificationBroadcastReceiver
        // receives it.
        intent.setClass(context, NotificationBroadcastReceiver::class.java)
        // FLAG_IMMUTABLE stops the receiving side from filling in or altering the intent.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)!!
    }

    @VisibleForTesting
    fun postDelayedToClearNotifications(identityNotificationAuthInfo: IdentityNotificationAuthInfo) {
        // The delay is worked out from the expiry time by getTimeToLive, with the default time to
        // live passed along.
        val delay = GlobalUtils.TimeAndDateUtils.getTimeToLive(
            identityNotificationAuthInfo.expiryTime,
            IDENTITY_NOTIFICATION_DEFAULT_TTL_MILLISECONDS
        )
        // clear the notification once its time to live has passed
        Handler(context.mainLooper).postDelayed({
            // The task runs on the main thread and holds this handler and the auth info until it
            // fires.
            handleClearNotification(identityNotificationAuthInfo.guid)
        }, delay)
    }

    companion object {
        private const val ACTION_CLEAR_NOTIFICATION = "clearNotification"
        private const val ACTION_UPDATE_USER_PROFILE = "updateUserProfile"
        private const val KEY_IDENTITY_ACCESS_TOKEN = "identity_access_token"
        /**
         * This is the account user-data key for the serialized pending prompt; the prompt flow
         * sets it and the clear flow resets it to null.
         */
        private const val KEY_ACCOUNT_PENDING_NOTIFICATION = "account_pending_notif"
        private const val ACCOUNT_IMAGE_URI_MISSING = ""
        private const val EXTRA_KEY_USER_NAME = "userName"
        private const val EXTRA_KEY_NOTIFICATION_CHANNEL = "intent_extra_key_notification_channel"
        private const val NOTIFICATION_CHANNEL_VALUE = "push"
        private const val EXTRA_KEY_NOTIFICATION_AUTH_PATH = "intent_extra_key_notification_auth_path"
        private const val EXTRA_KEY_NOTIFICATION_SHOW_PARTIAL_SCREEN = "intent_extra_key_notification_show_partial_screen"
        private const val EXTRA_KEY_NOTIFICATION_ACTION_PATH = "intent_extra_key_notification_action_path"
        private const val EXTRA_KEY_GUID = "intent_extra_key_guid"
        private const val ACTION_NOTIFICATION_YES = "intent_action_notification_yes"
        private const val ACTION_NOTIFICATION_NO = "intent_action_notification_no"
        private const val NOTIFICATION_YES_REQUEST_CODE = 1
        private const val NOTIFICATION_NO_REQUEST_CODE = 2
        /**
         * 900000 ms is fifteen minutes.
         */
        private const val IDENTITY_NOTIFICATION_DEFAULT_TTL_MILLISECONDS = 900000L
    }
}
