/*
 * Re-registers push endpoints on a background thread. execute starts a one-off single-thread
 * executor that runs runCheckAndRefresh. That method walks every endpoint cached by ShadowfaxCache
 * and skips those without a cached registration ID. It passes the rest to doRegistration, either
 * unconditionally when the push token changed or only when their cached timestamp is over a week
 * old.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.net.Uri
import java.util.concurrent.Executors

class CheckAndRefreshRegistrationIdTask {

    private fun doRegistration(shadowfaxNotificationManager: ShadowfaxNotificationManager, endpoint: String, request: RegisterRequest) {
        // Results are only logged; nothing is retried or reported back to the caller.
        shadowfaxNotificationManager.internalRegister(Uri.parse(endpoint), request, true,
            object : RegistrationCallback() {
                override fun onSuccess(notificationEndpoint: Uri, registrationId: String) {
                    SDLog.d(TAG, "scheduled registration doRegistration success")
                }

                override fun onFailure(notificationEndpoint: Uri?, statusCode: Int, error: Throwable?) {
                    SDLog.e(TAG, "scheduled registration doRegistration failure: $statusCode", error)
                }
            })
    }

    fun execute(context: Context?, shadowfaxNotificationManager: ShadowfaxNotificationManager?, isPushTokenChanged: Boolean?) {
        val appContext = context?.applicationContext
        // If any argument is null, or the context has no application context, nothing is
        // scheduled.
        if (appContext != null && shadowfaxNotificationManager != null && isPushTokenChanged != null) {
            val command = Runnable { runCheckAndRefresh(appContext, this, isPushTokenChanged, shadowfaxNotificationManager) }
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(command)
            // shutdown lets the already submitted task finish and then frees the thread; each call
            // creates its own executor.
            executor.shutdown()
        }
    }

    internal fun internalIsAlreadyRegistered(context: Context, endpoint: String?): Boolean {
        return isAlreadyRegistered(context, endpoint)
    }

    internal fun internalNeedRefreshRegistrationId(context: Context, endpoint: Uri): Boolean {
        return needRefreshRegistrationId(context, endpoint)
    }

    companion object {
        private const val TAG = "CheckAndRefreshRegistrationIdTask"

        /**
         * 1000 * 60 * 60 * 24 = 86,400,000 fits in an Int, and multiplying by 7L makes the result
         * the Long 604,800,000.
         */
        private val ONE_WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7L

        private fun runCheckAndRefresh(context: Context, task: CheckAndRefreshRegistrationIdTask, isPushTokenChanged: Boolean, manager: ShadowfaxNotificationManager) {
            val endpointArray = ShadowfaxCache.getAllEndpoints(context)

            // One request built with the builder's default settings is reused for every endpoint.
            val validRequest = RegisterRequest.Builder().build()

            for (i in endpointArray.indices) {
                if (!task.isAlreadyRegistered(context, endpointArray[i])) {
                    continue
                }

                // The push token has changed for the backend-registered device.
                // Hence, we have to do endpoint (re)registration with this new push token as well.
                if (!isPushTokenChanged) {
                    if (!task.needRefreshRegistrationId(context, Uri.parse(endpointArray[i]))) {
                        continue
                    }
                }

                task.doRegistration(manager, endpointArray[i], validRequest)
            }
        }
    }

    private fun isAlreadyRegistered(context: Context, endpoint: String?): Boolean {
        return ShadowfaxCache.getCachedRegistrationId(context, Uri.parse(endpoint)) != null
    }

    private fun needRefreshRegistrationId(context: Context, endpoint: Uri): Boolean {
        // The timestamp is cached as a string, and no cached value means no refresh. Example: a
        // timestamp 8 days old gives about 691,200,000 ms, which is above 604,800,000, so the
        // result is true. Exactly 7 days gives false, because the comparison is strict.
        val lastUpdateTimestamp = ShadowfaxCache.getCachedTimestamp(context, endpoint)
        return lastUpdateTimestamp != null
                && System.currentTimeMillis() - java.lang.Long.valueOf(lastUpdateTimestamp) > ONE_WEEK_MILLIS
    }

}
