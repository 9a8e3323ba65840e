/*
 * Contract for consent opt-out checks; callers that omit the key list check the four default
 * limited-ad keys.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.privacy.ConsentRecord

interface YahooAxidConsentManagerI {

    fun hasConsentOptedOut(consentRecord: ConsentRecord?, consentList: List<String> = YahooAxidConsentManager.LIMITED_AD_CONSENT_KEYS_DEFAULT): Boolean

    fun optedOutConsents(consentRecord: ConsentRecord): List<String>

}
