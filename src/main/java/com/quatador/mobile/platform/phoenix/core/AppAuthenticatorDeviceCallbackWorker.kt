package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.json.JSONObject

/**
 * After a sign-in started from the app authenticator deep link, tells the identity provider that
 * this device (signed in as the deep link's user) confirms the waiting desktop session.
 */
class AppAuthenticatorDeviceCallbackWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val username = inputData.getString(KEY_USERNAME)
        val desktopSessionId = inputData.getString(KEY_DESKTOP_SESSION_ID)
        if (username.isNullOrEmpty() || desktopSessionId.isNullOrEmpty()) {
            return Result.failure()
        }
        val context = applicationContext
        val account = (AuthManager.getInstance(context) as AuthManager).getAccountByUsername(username)
        // The callback is only sent for an account that is still signed in on this device.
        if (account == null || !account.isSessionValid) {
            AnalyticsLogger.logErrorEvent(EVENT_FAILURE, "account not found or session invalid")
            return Result.failure()
        }
        return try {
            val config = AuthConfig(context)
            val url = BaseUri(Uri.Builder().scheme("https").authority(config.host)
                .appendEncodedPath(CALLBACK_PATH)).Builder(context).build().toString()
            val body = JSONObject().put("desktopSessionId", desktopSessionId).toString()
            val code = AccountNetworkAPI.getInstance(context)
                .postJsonForCode(context, url, account.getRequestHeaders(context), body)
            if (code in 200..299) {
                AnalyticsLogger.logEvent(EVENT_SUCCESS, null as Map<String, Any>?)
                Result.success()
            } else {
                AnalyticsLogger.logErrorEvent(EVENT_FAILURE, "http $code")
                // Server errors are tried again later; client errors are final.
                if (code >= 500) Result.retry() else Result.failure()
            }
        } catch (e: HttpConnectionException) {
            AnalyticsLogger.logErrorEvent(EVENT_FAILURE, e.message)
            Result.retry()
        }
    }

    companion object {
        const val KEY_USERNAME = "username"
        const val KEY_DESKTOP_SESSION_ID = "desktopSessionID"
        private const val CALLBACK_PATH = "api/v1/users/me/devices/authenticator/callback"
        private const val EVENT_SUCCESS = "phnx_app_authenticator_device_callback_success"
        private const val EVENT_FAILURE = "phnx_app_authenticator_device_callback_failure"

        /** Enqueues one callback run for the user and desktop session, once a network is up. */
        @JvmStatic
        fun scheduleAndExecuteOneTimeWorkRequest(context: Context, username: String, desktopSessionId: String) {
            val data = Data.Builder()
                .putString(KEY_USERNAME, username)
                .putString(KEY_DESKTOP_SESSION_ID, desktopSessionId)
                .build()
            val request = OneTimeWorkRequest.Builder(AppAuthenticatorDeviceCallbackWorker::class.java)
                .setInputData(data)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context.applicationContext).enqueue(request)
        }
    }
}
