/*
 * Queues one-off WorkManager jobs that fire a tracking URL through TrackingWorker once a network
 * is connected. tryFiringTrackingPixels packs the URL and user agent into the job's input data,
 * adds the connectivity constraint and a shared tag, enqueues the job, and returns its id. The
 * worker reads back the same keys.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking.workers

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dratemex.mobile.ad.client.network.NetworkService
import java.util.UUID

class TrackingWorkManager(private val context: Context) {

    /**
     * TrackingWorker creates its own TrackingWorkManager and sends the request through this
     * service.
     */
    private val networkService = TrackingNetworkService(context)

    /**
     * CONNECTED holds the job until any network is up, whether metered or not.
     */
    private val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()


    @VisibleForTesting
    fun getNetworkService(): NetworkService = networkService

    fun tryFiringTrackingPixels(url: String, userAgent: String): UUID {
        // An empty URL throws before anything is queued.
        if (url.isEmpty()) {
            throw IllegalArgumentException()
        }

        val data = Data.Builder()
            .apply {
                // The "url" key must match the literal that TrackingWorker.doWork reads.
                putString("url", url)
                putString(TrackingWorker.USER_AGENT, userAgent)
            }
            .build()

        val trackingWorkRequest = OneTimeWorkRequest.Builder(TrackingWorker::class.java)
            .setInputData(data)
            .setConstraints(constraints)
            .addTag(TRACKING_WORK_TAG)
            .build()

        WorkManager.getInstance(context).enqueue(trackingWorkRequest)
        testListener?.addedUrlToWorkManager(url)
        return trackingWorkRequest.id
    }

    interface TestListener {
        fun addedUrlToWorkManager(url: String)
    }

    companion object {
        /**
         * This is global. When it is set, it is told each URL right after that URL's job is
         * enqueued.
         */
        var testListener: TestListener? = null
        private const val TRACKING_WORK_TAG = "tracking-pixels"
    }
}
