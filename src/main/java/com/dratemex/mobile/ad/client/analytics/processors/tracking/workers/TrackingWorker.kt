/*
 * Runs one queued tracking job. It reads the URL and user agent written by TrackingWorkManager,
 * sends a synchronous GET, and returns success or failure to WorkManager.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.content.Context
import android.os.CancellationSignal
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dratemex.mobile.ad.client.extensions.TAG
import com.dratemex.mobile.ad.client.network.model.NetworkRequest

internal class TrackingWorker(private val context: Context, private val workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    companion object {
        internal const val USER_AGENT = "User-Agent"
    }

    override fun doWork(): Result {
        // The result starts as failure, so a missing URL or any throw ends the work as failed, and
        // WorkManager does not retry it.
        var result = Result.failure()
        try {
            val networkRequest = with(workerParams) {
                val userAgent = inputData.getString(USER_AGENT) ?: ""
                inputData.getString("url")?.let {
                    // When the user agent is missing or empty, the request goes out with no extra
                    // header.
                    if (userAgent.isEmpty())
                        NetworkRequest(it)
                    else
                        NetworkRequest(it, mapOf(USER_AGENT to userAgent))
                }
            }

            networkRequest?.let {
                val trackingWorkManager = TrackingWorkManager(context)
                // The response is never inspected, so any call that returns without throwing
                // counts as success, whatever its status.
                @Suppress("UNUSED_VARIABLE") val response =
                    trackingWorkManager.getNetworkService().executeGetSync(it, CancellationSignal())
                result = Result.success()
            } ?: Log.d(TAG, "return failure: invalid network request")
        } catch (ex: Throwable) {
            Log.d(TAG, "return failure: exception ${ex.message}")
        }
        return result
    }
}
