/*
 * Pairs resolved ids with a bucket exposed as a short label.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

class LiveIntentData(val ids: List<LiveIntentId>, internal val bucket: Bucket) {
    enum class Bucket {
        CONTROL, ENRICHED, NOT_ENRICHED, UNAVAILABLE
    }

    /**
     * Exhaustive when, so adding a Bucket constant needs a label here.
     */
    val bucketName: String
        get() = when (bucket) {
            Bucket.CONTROL -> "off"
            Bucket.ENRICHED -> "id"
            Bucket.NOT_ENRICHED -> "no-id"
            Bucket.UNAVAILABLE -> "na"
        }
}
