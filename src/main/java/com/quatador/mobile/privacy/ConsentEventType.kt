/*
 * Groups two enums that map consent categories and opt-in states to the camelCase strings held in
 * each constant's actual property.
 */
package com.quatador.mobile.privacy

class ConsentEventType {
    enum class Key(val actual: String) {
        ANALYSIS_OF_COMMUNICATION("analysisOfCommunications"),
        GENERAL_ANALYSIS_CONSENT("generalAnalysisConsent"),
        INSIGHTS_FROM_COMMUNICATION("insightsFromCommunications"),
        OATH_AS_THIRD_PARTY("oathAsThirdParty"),
        PRECISE_GEOLOCATION("preciseGeolocation"),
        CROSS_DEVICE_MAPPING("crossDeviceMapping"),
        ACCOUNT_MATCHING("accountMatching"),
        SEARCH_HISTORY("searchHistory"),
        FIRST_PARTY_ADS("firstPartyAds"),
        CONTENT_PERSONALIZATION("contentPersonalization"),
        SELL_PERSONAL_INFORMATION("sellPersonalInformation"),
    }

    /**
     * These actual values match ConsentRecord's opted-in and opted-out constants exactly, as
     * SELL_PERSONAL_INFORMATION matches its sellPersonalInformation key.
     */
    enum class Value(val actual: String) {
        OPTED_IN("optedIn"),
        OPTED_OUT("optedOut"),
    }
}
