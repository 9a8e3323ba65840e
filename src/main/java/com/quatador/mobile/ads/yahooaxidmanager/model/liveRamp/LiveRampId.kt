package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

/**
 * One LiveRamp id as handed to the ad request: the id, its source domain and its atype.
 */
data class LiveRampId(
    val id: String,
    val source: String,
    val aType: Int,
)
