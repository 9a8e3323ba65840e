package com.quatador.mobile.privacy

/**
 * <p>Immutable representation of a consent dictionary containing user preferences.</p>
 */
class ConsentRecord(
    val guid: String?,
    consentRecordMap: Map<String, String>
) {
    /**
     * Held as given; toMap returns this same map object.
     */
    private val consentRecordMap: Map<String, String> = consentRecordMap

    companion object {
        const val CONSENT_RECORD_GPP = "gpp"
        const val CONSENT_RECORD_GPP_SID = "gppSid"
        const val CONSENT_RECORD_IAB = "iab"
        const val CONSENT_RECORD_IAB_CCPA = "iabCCPA"
        const val CONSENT_RECORD_IAB_TCF_PURPOSE1_CONSENT = "iabTcfPurpose1Consent"
        const val CONSENT_RECORD_JURISDICTION_TYPE = "jurisdictionType"
        const val CONSENT_RECORD_SELL_PERSONAL_INFORMATION = "sellPersonalInformation"
        const val CONSENT_RECORD_STATE = "state"
        const val CONSENT_RECORD_THIRD_PARTY_CONTENT_EMBED = "thirdPartyContentEmbed"

        /**
         * All value checks below compare case-insensitively, so "OPTEDOUT" or "TRUE" also match.
         */
        const val CONSENT_RECORD_VALUE_OPTED_IN = "optedIn"
        const val CONSENT_RECORD_VALUE_OPTED_OUT = "optedOut"
        const val CONSENT_RECORD_VALUE_TRUE = "true"

        const val CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA = "CCPA"
        const val CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US = "US"
        const val CONSENT_RECORD_STATE_VALUE_CA = "CA"
        const val CONSENT_RECORD_STATE_VALUE_CO = "CO"
        const val CONSENT_RECORD_STATE_VALUE_CT = "CT"
        const val CONSENT_RECORD_STATE_VALUE_UT = "UT"
        const val CONSENT_RECORD_STATE_VALUE_VA = "VA"
        const val CONSENT_RECORD_STATE_VALUE_WA = "WA"
    }

    fun getGpp(): String? {
        // Getters return null when the key is absent. A present key returns its value unchanged.
        return if (consentRecordMap.containsKey(CONSENT_RECORD_GPP)) consentRecordMap[CONSENT_RECORD_GPP] else null
    }

    fun getGppSid(): String? {
        return if (consentRecordMap.containsKey(CONSENT_RECORD_GPP_SID)) consentRecordMap[CONSENT_RECORD_GPP_SID] else null
    }

    fun getIab(): String? {
        return if (consentRecordMap.containsKey(CONSENT_RECORD_IAB)) consentRecordMap[CONSENT_RECORD_IAB] else null
    }

    fun getIabCCPA(): String? {
        return if (consentRecordMap.containsKey(CONSENT_RECORD_IAB_CCPA)) consentRecordMap[CONSENT_RECORD_IAB_CCPA] else null
    }

    /**
     * Get the state information.
     *
     * @return the state value from the consent record, or null if it is not present.
     */
    fun getState(): String? {
        return if (consentRecordMap.containsKey(CONSENT_RECORD_STATE)) consentRecordMap[CONSENT_RECORD_STATE] else null
    }

    /**
     * Retrieves the third-party content embed consent from the consent record map.
     *
     * @return `true` if the consent for third-party content embed is opted in, `false` otherwise.
     */
    fun hasThirdPartyContentEmbedConsent(): Boolean {
        // Only an "optedIn" value grants consent. An absent key or any other value gives false.
        return if (consentRecordMap.containsKey(CONSENT_RECORD_THIRD_PARTY_CONTENT_EMBED)) consentRecordMap[CONSENT_RECORD_THIRD_PARTY_CONTENT_EMBED].equals(
            CONSENT_RECORD_VALUE_OPTED_IN, ignoreCase = true
        ) else false
    }

    /**
     * Checks whether the user is in GDPR jurisdiction.
     *
     * @return `true` if the user is in GDPR jurisdiction, `false` otherwise.
     */
    fun isGDPR(): Boolean {
        // Uses a literal key not among the constants. Only "true", in any case, marks GDPR.
        return if (consentRecordMap.containsKey("isGDPRJurisdiction")) consentRecordMap["isGDPRJurisdiction"].equals(
            CONSENT_RECORD_VALUE_TRUE, ignoreCase = true
        ) else false
    }

    /**
     *
     * Returns a boolean value indicating whether local storage access is allowed based on the consent status.
     *
     * @return `true` if local storage access is allowed, `false` otherwise.
     */
    fun isLocalStorageAccessAllowed(): Boolean {
        // Absent jurisdiction key: false. GDPR: allowed only if iabTcfPurpose1Consent is "true".
        // Otherwise allowed. E.g. {"isGDPRJurisdiction":"false"} gives true, while {} gives false.
        return if (consentRecordMap.containsKey("isGDPRJurisdiction")) {
            if (isGDPR()) {
                CONSENT_RECORD_VALUE_TRUE.equals(
                    consentRecordMap[CONSENT_RECORD_IAB_TCF_PURPOSE1_CONSENT],
                    ignoreCase = true
                )
            } else{
                true
            }
        } else false
    }

    /**
     * Only an explicit "optedOut" counts. An absent key or an "optedIn" value both give false.
     */
    fun isSellOptedOut(): Boolean {
        return if (consentRecordMap.containsKey(CONSENT_RECORD_SELL_PERSONAL_INFORMATION)) consentRecordMap[CONSENT_RECORD_SELL_PERSONAL_INFORMATION].equals(
            CONSENT_RECORD_VALUE_OPTED_OUT, ignoreCase = true
        ) else false
    }

    /**
     * Checks if the user is a US User.
     *
     * @return `true` if the user is a US User, `false` otherwise.
     */
    fun isUSUser(): Boolean {
        // Matches "CCPA" or "US" in any case, e.g. "us" gives true. A missing key gives false.
        return if (consentRecordMap.containsKey(CONSENT_RECORD_JURISDICTION_TYPE)) consentRecordMap[CONSENT_RECORD_JURISDICTION_TYPE].let {
            it.equals(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA, ignoreCase = true)
            || it.equals(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US, ignoreCase = true)
        } else false
    }

    /**
     * Converts the object into a map representation.
     *
     * @return The map representation of the object.
     */
    fun toMap(): Map<String, String> {
        return consentRecordMap
    }

}
