package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.google.gson.annotations.SerializedName

/**
 * The envelopes of a LiveRamp sync; each is a Base64 string holding {"envelope": ...}. They are sent
 * back on the next sync and decoded into ids by LiveRampUtils.decodeLiveRampIdListFromBase64.
 */
data class LiveRampEnvelopes(
    @SerializedName("rampId") val rampIdEnvelope: String?,
    @SerializedName("pairId") val pairIdEnvelope: String?,
    @SerializedName("atsDirect") val atsDirectEnvelope: String?,
)
