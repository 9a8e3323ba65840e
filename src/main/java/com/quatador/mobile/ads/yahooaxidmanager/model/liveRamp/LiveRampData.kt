package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

/**
 * The LiveRamp ids of one kind (RampIds or PairIds) and the bucket the user falls in.
 */
class LiveRampData(val ids: List<LiveRampId>, internal val bucket: Bucket) {
    enum class Bucket {
        CONTROL, ENRICHED, NOT_ENRICHED, UNAVAILABLE
    }

    val bucketName: String
        get() = when (bucket) {
            Bucket.CONTROL -> "off"
            Bucket.ENRICHED -> "id"
            Bucket.NOT_ENRICHED -> "no-id"
            Bucket.UNAVAILABLE -> "na"
        }
}
