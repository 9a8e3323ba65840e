package com.quatador.mobile.ads.yahooaxidmanager

/**
 * Criteria made of the missing consents and the age compliance flag.
 */
data class AxidMissingConsentRecordCriteria(
    val missingConsents: Set<String>,
    val isAgeCompliant : Boolean
) {

    /**
     * Overrides the data class default and prints the same two fields by name.
     */
    override fun toString(): String {
        return "AxidMissingConsentRecordCriteria(missingConsents=$missingConsents, isAgeCompliant=$isAgeCompliant)"
    }

}
