/*
 * Gson maps the LiveRamp envelope sync reply onto this class: the envelopes and a noConsent flag.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable because Gson leaves a key that is missing from the reply as null.
 */
data class LiveRampApiResponse(
    @SerializedName("envelopes") val envelopes: LiveRampEnvelopes?,
    @SerializedName("noConsent") val noConsent: Boolean?,
)
