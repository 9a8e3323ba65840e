package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveRampUtils

/**
 * The outcome of one LiveRamp sync for a user: the decoded ids, the envelopes to send back on the
 * next sync, and the consent state (hash, limited ad tracking, TCF string) it was issued for.
 * issuedAt and refreshDate are in milliseconds.
 */
data class LiveRampIdSet(
    val responseType: ResponseType,
    val rampIds: List<String>,
    val pairIds: List<String>,
    val atsDirectIds: List<String>,
    val envelopes: LiveRampEnvelopes?,
    val issuedAt: Long,
    val refreshDate: Long,
    val consentRecordHash: String?,
    val lat: Boolean,
    val tcf: String?,
) {
    enum class ResponseType {
        SUCCESS,
        CONSENT_CHECK_FAILED,
        ENVELOPES_UNAVAILABLE
    }

    companion object {
        fun getIdSetForEnvelopeUnavailable(issuedAt: Long, consentRecordHash: String?, lat: Boolean, tcf: String?) =
            LiveRampIdSet(ResponseType.ENVELOPES_UNAVAILABLE, emptyList(), emptyList(), emptyList(), null,
                issuedAt, issuedAt + LiveRampUtils.DEFAULT_ENVELOPES_UNAVAILABLE_EXPIRATION_TIME, consentRecordHash, lat, tcf)

        fun getIdSetForConsentCheckFailed(issuedAt: Long, consentRecordHash: String?, lat: Boolean, tcf: String?) =
            LiveRampIdSet(ResponseType.CONSENT_CHECK_FAILED, emptyList(), emptyList(), emptyList(), null,
                issuedAt, issuedAt + LiveRampUtils.DEFAULT_NO_CONSENT_EXPIRATION_TIME, consentRecordHash, lat, tcf)

        fun getIdSetFromEnvelopes(envelopes: LiveRampEnvelopes, issuedAt: Long, consentRecordHash: String?, lat: Boolean, tcf: String?) =
            LiveRampIdSet(ResponseType.SUCCESS,
                LiveRampUtils.decodeLiveRampIdListFromBase64(envelopes.rampIdEnvelope ?: ""),
                LiveRampUtils.decodeLiveRampIdListFromBase64(envelopes.pairIdEnvelope ?: ""),
                LiveRampUtils.decodeLiveRampIdListFromBase64(envelopes.atsDirectEnvelope ?: ""),
                envelopes, issuedAt, issuedAt + LiveRampUtils.DEFAULT_ENVELOPES_EXPIRATION_TIME, consentRecordHash, lat, tcf)
    }
}
