/*
 * Serializable set of LiveIntent ids with expiration, a consent-blocked flag and a hash of a
 * consent record.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import kotlinx.serialization.Serializable

@Serializable
data class LiveIntentIdSet(
    var ids: List<LiveIntentId>,
    var expiration: Long,
    var consentBlocked: Boolean,
    var hashDigest: String
) {
    companion object {
        /**
         * Factory that derives hashDigest from the ConsentRecord via YahooAxidUtils, so callers
         * pass the record, not a hash.
         */
        fun create(
            ids: List<LiveIntentId>,
            expiration: Long,
            consentBlocked: Boolean,
            consentRecord: ConsentRecord
        ): LiveIntentIdSet {
            val hash = YahooAxidUtils.getConsentRecordHash(consentRecord)
            return LiveIntentIdSet(ids, expiration, consentBlocked, hash)
        }
    }
}
