/*
 * Checks a consent record, read as a map from consent key to status, for keys whose status is
 * "optedOut".
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.privacy.ConsentRecord

class YahooAxidConsentManager : YahooAxidConsentManagerI {

    /**
     * A null record counts as opted out and returns true; an empty key list returns false.
     */
    override fun hasConsentOptedOut(consentRecord: ConsentRecord?, consentList: List<String>) =
        consentRecord?.let { cr -> cr.toMap().let { map -> consentList.any { map[it] == "optedOut" } } }?:true

    override fun optedOutConsents(consentRecord: ConsentRecord): List<String> =
        consentRecord.toMap().let { map ->
            LIMITED_AD_CONSENT_KEYS_DEFAULT.filter { map[it] == "optedOut" }
        }

    companion object {
        internal val LIMITED_AD_CONSENT_KEYS_DEFAULT =
            listOf(
                "firstPartyAds",
                "crossDeviceMapping",
                "accountMatching",
                "sellPersonalInformation"
            )
    }

}
