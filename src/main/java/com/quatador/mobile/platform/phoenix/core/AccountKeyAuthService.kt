/*
 * Background work that handles actions from account-key notifications for one account, chosen by a
 * guid carried in the intent. onHandleWork checks the intent and stores guid (and, for yes/no,
 * authUrlPath) in fields. It then either posts an authorize-or-reject request or posts an
 * acknowledgement that carries notification stats. The account property reads guid on every
 * access, so guid must be set before any helper runs. A 401 or 403 on the first yes/no attempt
 * triggers a credential exchange and one retry, and other failures replace the notification with a
 * try-again message that reopens AccountKeyNotificationActivity.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.annotation.VisibleForTesting
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quatador.mobile.analytics.OathAnalyticsUtils
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.DeviceInfoUtils
import com.quatador.mobile.platform.phoenix.core.GlobalUtils.Log

import org.json.JSONException
import org.json.JSONObject

class AccountKeyAuthService : JobIntentService() {

    @VisibleForTesting
    lateinit var guid: String

    @VisibleForTesting
    var authUrlPath: String = ""
    /**
     * Looked up afresh on each read, so every helper sees null once the guid no longer matches an
     * account.
     */
    val account: PhoenixAccount?
        get() = (AuthManager.getInstance(applicationContext) as AuthManager).getAccountByGuid(guid)

    @VisibleForTesting
    fun buildAckUrl(ackPath: String): String {
        val ackUri = Uri.parse(ackPath)
        // Only the path and query of ackPath are kept, and the scheme and host are replaced, e.g.
        // "/ack?id=7" becomes https, the AuthConfig host, then /ack?id=7.
        val baseUri = BaseUri(
            Uri.Builder()
                .scheme("https")
                .authority(AuthConfig(applicationContext).host)
                .appendEncodedPath(Uri.parse(ackPath)
                    .encodedPath)
                .encodedQuery(ackUri.encodedQuery)
        )
        return baseUri.Builder(applicationContext).build().toString()
    }

    @VisibleForTesting
    fun buildYesNoUrl(yesNoPath: String): String {
        val yesNoUri = Uri.parse(yesNoPath)
        val builder = Uri.Builder()
            .scheme("https")
            .authority(AuthConfig(applicationContext).host)
            .appendEncodedPath(yesNoUri.encodedPath)
        // Unlike the ack URL, any query in yesNoPath is dropped, and device_id is the only
        // parameter added here.
        builder.appendQueryParameter(
            "device_id",
            DeviceInfoUtils.getDeviceId(applicationContext)
        )
        val baseUri = BaseUri(builder)
        return baseUri.Builder(applicationContext).build().toString()
    }

    override fun onHandleWork(intent: Intent) {
        val action = intent.action
        // Every early return below ends the work with only a log line, and no request is sent and
        // no notification is changed.
        if (action.isNullOrBlank()) {
            Log.e("AccountKeyAuthService", "Missing action in intent")
            return
        }

        // Stored before branching, because account and all the helpers read this field.
        guid = intent.getStringExtra("intent_extra_key_guid") ?: ""
        if (guid.isBlank()) {
            Log.e("AccountKeyAuthService", "Missing guid")
            return
        }

        when (action) {
            "intent_action_notification_yes",
            "intent_action_notification_no" -> {
                authUrlPath =
                    intent.getStringExtra("intent_extra_key_notification_auth_path") ?: ""
                if (authUrlPath.isBlank()) {
                    Log.e("AccountKeyAuthService", "Missing notification auth Path")
                    return
                }

                val yesNoPath =
                    intent.getStringExtra("intent_extra_key_notification_action_path") ?: ""
                if (yesNoPath.isBlank()) {
                    Log.e("AccountKeyAuthService", "Missing yesNoPath")
                    return
                }
                // The first attempt allows one retry on 401/403, and the retry passes false so it
                // cannot loop.
                sendRequestToAuthorizeOrReject(yesNoPath, true)
            }

            "intent_action_notification_ack" -> {
                val ackPath =
                    intent.getStringExtra("intent_extra_key_notification_ack_path") ?: ""
                if (ackPath.isBlank()) {
                    Log.e("AccountKeyAuthService", "Missing ackPath")
                    return
                }

                // Defaults to false when the extra is absent.
                val isExpired =
                    intent.getBooleanExtra("intent_extra_key_is_expired", false)
                val authNotificationAck =
                    AuthNotificationAck(guid, createStatsForAckRequest(isExpired))
                sendRequestToAckNotification(ackPath, authNotificationAck)
            }

            else ->
                Log.e("AccountKeyAuthService", "Unhandled action")
        }
    }

    @VisibleForTesting
    fun createStatsForAckRequest(isExpired: Boolean): AuthNotificationAck.Stats {
        // Stats gathered at send time: the expiry flag, network type, whether notifications are
        // on, and the current time in milliseconds.
        val stats = AuthNotificationAck.Stats()
            .setExpired(isExpired)
            .setNetworkType(OathAnalyticsUtils.getNetworkType(applicationContext))
            .setNotificationEnabled(NotificationManagerCompat.from(applicationContext).areNotificationsEnabled())
            .setTimestamp(System.currentTimeMillis())

        val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Priority is set only when the SDK channel exists. It is the channel importance when
        // notifications are enabled and 0 when they are disabled, and it becomes -1 if the second
        // channel lookup returns null.
        if (notificationManager.getNotificationChannel("phoenix_sdk_notification_channel") != null) {
            val notificationManager =
                applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val priority = if (notificationManager.areNotificationsEnabled()) {
                notificationManager
                    .getNotificationChannel("phoenix_sdk_notification_channel")
                    ?.importance ?: -1
            } else {
                0
            }
            stats.setNotificationPriority(priority)
        }

        return stats
    }

    @VisibleForTesting
    fun handle403Or401ErrorAndRetry(yesNoPath: String) {
        // Without an account there is nothing to refresh, so the request is dropped silently.
        val account = this.account ?: return

        account.exchangeIdentityCredentials(
            applicationContext,
            object : OnRefreshTokenResponse {
                override fun onSuccess() {
                    // After a successful exchange the request is resent with retries off; an error
                    // instead shows the try-again notification.
                    sendRequestToAuthorizeOrReject(yesNoPath, false)
                }

                override fun onError(errorCode: Int) {
                    updateNotification(getResources().getString(R.string.phoenix_try_again_error))
                }
            },
            true
        )
     }

    companion object {

        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService needs the same job id on every enqueue for one service class, so
            // 1000 is fixed here.
            JobIntentService.enqueueWork(context, AccountKeyAuthService::class.java, 1000, intent)
        }
    }

    @VisibleForTesting
    fun sendRequestToAckNotification(ackPath: String, notificationAck: AuthNotificationAck) {
        val account = this.account ?: return
        val requestHeaders = account.getRequestHeaders(applicationContext)
        val ackUrl = buildAckUrl(ackPath)
        // The ack is initialised with the context before its stats are turned into the request
        // body.
        notificationAck.init(applicationContext)
        val statsJson = notificationAck.statsJson.toString()
        try {
            // An HttpConnectionException goes to onError instead of propagating, and only a post
            // that returns normally reports onSuccess.
            AccountNetworkAPI.getInstance(applicationContext)
                .postJson(applicationContext, ackUrl, requestHeaders, statsJson)
            notificationAck.onSuccess(applicationContext)
        } catch (e: HttpConnectionException) {
            notificationAck.onError(applicationContext, e)
        }
    }

    @VisibleForTesting
    fun sendRequestToAuthorizeOrReject(yesNoPath: String, isRetryRequired: Boolean) {
        // The notification is cancelled first, even when the account is gone and nothing is sent.
        AccountGuidTracker.cancelNotification(applicationContext, guid)
        val account = this.account ?: return

        account.waitIfExpiringWithin(applicationContext, 0L)
        val yesNoUrl = buildYesNoUrl(yesNoPath)
        val requestHeaders = account.getRequestHeaders(applicationContext)
        // The body is always an empty JSON object, and the path and headers carry the request.
        val requestBody = JSONObject()
        var error: ValueHolder? = null
        try {
            val result = AccountNetworkAPI.getInstance(applicationContext)
                .postJson(applicationContext, yesNoUrl, requestHeaders, requestBody.toString())
            // A non-empty reply counts as an error only when it parses as JSON with an error
            // field. getString throws when that field is missing, so a reply like {"ok":true} just
            // logs and is treated as success.
            if (!TextUtils.isEmpty(result)) {
                try {
                    val resultObj = JSONObject(result)
                    error = ValueHolder().also {
                        it.value = resultObj.getString("error")
                        resultObj.optString("error_description")
                    }
                } catch (e: JSONException) {
                    Log.e("ErrorResponse", "Parsing error response failed")
                }
            }
        } catch (e: HttpConnectionException) {
            // For example, a 401 on the first attempt takes the refresh path, while a 401 on the
            // retry or a 500 on any attempt shows the try-again notification.
            if (isRetryRequired && (e.respCode == 403 || e.respCode == 401)) {
                handle403Or401ErrorAndRetry(yesNoPath)
            } else {
                updateNotification(getResources().getString(R.string.phoenix_try_again_error))
            }
            return
        }

        // A blank or missing error leaves the cancelled notification gone, and non-blank error
        // text brings back a try-again notification.
        if (error?.value?.isNotBlank() == true) {
            updateNotification(getResources().getString(R.string.phoenix_try_again_error))
        }
    }

    @VisibleForTesting
    fun updateNotification(message: String) {
        val account = this.account ?: return

        // The new task flags make a tap open AccountKeyNotificationActivity in a fresh task that
        // carries the username, the push channel marker and authUrlPath.
        val intent = Intent(applicationContext, AccountKeyNotificationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("userName", account.getUserData("username"))
        intent.putExtra(
            "intent_extra_key_notification_channel",
            "push"
        )
        intent.putExtra(
            "intent_extra_key_notification_auth_path",
            authUrlPath
        )
        val notificationId =
            AccountGuidTracker.getNotificationId(guid)
        // A missing image_uri becomes an empty string before the notification is shown under the
        // guid's id.
        val imageUri = account.getUserData("image_uri") ?: ""

        val builder: NotificationCompat.Builder =
            NotificationFactory.buildNotification(applicationContext, intent, guid, message)
        AccountGuidTracker.showNotification(
            applicationContext, notificationId, imageUri, builder
        )
    }
}
