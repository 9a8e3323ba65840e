// Stand-in for the comments SDK's telemetry (not served by any registry): writes each telemetry event to the log.
package com.yahoo.android.comments.internal.tracking

import android.util.Log

/**
 * Every method forwards to log, which joins the event name, the status (blank when null), the
 * key=value pairs and any exception message into one debug line under the CommentsTelemetry tag.
 * The no-internet method takes its event name from the caller.
 */
object TelemetryUtils {
    private const val TAG = "CommentsTelemetry"

    enum class SpotVoidCallBackStatus { SUCCESS, FAILURE }

    private fun log(event: String, status: SpotVoidCallBackStatus?, exception: Exception?, vararg fields: Pair<String, Any?>) {
        Log.d(TAG, "$event ${status ?: ""} ${fields.joinToString { "${it.first}=${it.second}" }}" + (exception?.let { " error=${it.message}" } ?: ""))
    }

    fun logLandaZoInitStatus(status: SpotVoidCallBackStatus, exception: Exception?, spotId: String, durationMs: Long) =
        log("landaZoInit", status, exception, "spotId" to spotId, "durationMs" to durationMs)

    fun logLandaZoNoInternetConnection(event: String, exception: Exception?, spotId: String, durationMs: Long, isConnected: Boolean, connectionType: String) =
        log(event, null, exception, "spotId" to spotId, "durationMs" to durationMs, "connected" to isConnected, "connectionType" to connectionType)

    fun logLandaZoFetchCount(status: SpotVoidCallBackStatus, exception: Exception?, productId: String, counts: Map<String, Int>? = null) =
        log("landaZoFetchCount", status, exception, "productId" to productId, "counts" to counts)

    fun logLandaZoGetUserStatus(status: SpotVoidCallBackStatus, exception: Exception?, userStatus: Any? = null) =
        log("landaZoGetUserStatus", status, exception, "userStatus" to userStatus)

    fun logLandaZoLaunchConversation(status: SpotVoidCallBackStatus, exception: Exception?, isCreateComment: Boolean, productId: String, conversationId: String) =
        log("landaZoLaunchConversation", status, exception, "createComment" to isCreateComment, "productId" to productId, "conversationId" to conversationId)

    fun logLandaZoLogout(status: SpotVoidCallBackStatus, exception: Exception? = null) = log("landaZoLogout", status, exception)

    fun logLandaZoSSO(status: SpotVoidCallBackStatus, exception: Exception?, isRenewal: Boolean, durationMs: Long? = null) =
        log("landaZoSSO", status, exception, "renewal" to isRenewal, "durationMs" to durationMs)

    fun logSSOStartEvent(status: SpotVoidCallBackStatus, exception: Exception?, isRenewal: Boolean) =
        log("ssoStart", status, exception, "renewal" to isRenewal)

    fun logSSOCompleteEvent(status: SpotVoidCallBackStatus, exception: Exception?, isRenewal: Boolean) =
        log("ssoComplete", status, exception, "renewal" to isRenewal)

    fun logNullAuthManager(status: SpotVoidCallBackStatus, isNull: Boolean = false) =
        log("nullAuthManager", status, null, "authManagerNull" to isNull)

    fun logUsingEncryptedSharedPreferences(usingOwn: Boolean) = log("encryptedSharedPreferences", null, null, "ownEncryption" to usingOwn)
}
