/*
 * Runs one deferred task chosen by tag. Tags 0 and 1 pass a DRM listener or a token result to
 * static methods. Tag 2 runs a task for a serial executor and then schedules its next one. Tag 3
 * builds a privacy dashboard response and reports it through the request's callback. Any other tag
 * deletes a named file through a_4 of the delivery cache manager.
 */
package com.google.android.exoplayer2.drm

import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.internal.InternalTokenResult
import com.quatador.mobile.analytics.SerialExecutor
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession

import io.embrace.android.embracesdk.internal.comms.delivery.EmbraceDeliveryCacheManager

class DeferredTaskRunnable(val first: Any, val second: Any, val tag: Int) : Runnable {
    override fun run() {
        when (tag) {
            0 -> DrmSessionEventListener.EventDispatcher.b(
                first as DrmSessionEventListener.EventDispatcher,
                second as DrmSessionEventListener
            )
            1 -> AndroidAuthTokenProvider.c(first as TokenProvider.TokenChangeListener, second as InternalTokenResult)
            2 -> {
                val task = first as Runnable
                val executor = second as SerialExecutor
                // scheduleNext runs even when task throws, so the executor still moves on to its
                // next task.
                try { task.run() } finally { executor.scheduleNext() }
            }
            3 -> {
                val request = first as PrivacySession.Request
                val manager = second as PrivacyManager
                try {
                    PrivacyLog.with().logEvent(request.context, "privacy_prepare_dashboard")
                    val ids = manager.getAllIdentifiers(request)
                    // The device session result goes straight into buildDashboardResponse, so an
                    // exception from either step skips the success log.
                    val response = PrivacyManager.buildDashboardResponse(
                        PrivacyManager.executeDeviceSessionRequest(request.context, request.privacyAccount, ids), request)
                    val uri = response.uri
                    // Success is logged with the uri only when one is present, but the callback
                    // gets the response either way.
                    if (uri != null) {
                        PrivacyLog.with().dashboardUri(uri).logEvent(request.context, "privacy_dashboard_success")
                    }
                    request.callback?.success(response)
                } catch (exception: Exception) {
                    PrivacyLog.with().logException(request.context, "privacy_dashboard_failure", exception)
                    // Exceptions from the steps above, including one thrown by success, are logged
                    // and passed to failure.
                    request.callback?.failure(exception)
                }
            }
            else -> {
                val manager = first as EmbraceDeliveryCacheManager
                val name = second as String
                // The name is passed as given; no other file is touched.
                manager.a_4.deleteFile(name)
            }
        }
    }
}
