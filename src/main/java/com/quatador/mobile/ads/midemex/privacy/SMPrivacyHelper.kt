package com.quatador.mobile.ads.midemex.privacy

import android.content.Context
import android.preference.PreferenceManager
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.PrivacyTrapsManager
import org.json.JSONObject

/**
 * The privacy values the ad requests carry: the current consent record and the IAB strings a
 * consent tool stores in the app's default shared preferences (IABTCF_*, IABUSPrivacy_String).
 */
object SMPrivacyHelper {
    private const val IABTCF_GDPR_APPLIES = "IABTCF_gdprApplies"
    private const val IABTCF_TC_STRING = "IABTCF_TCString"
    private const val IAB_US_PRIVACY_STRING = "IABUSPrivacy_String"

    /** The current account's consent record; an empty device record when none is stored. */
    @JvmStatic
    fun getPrivacyConsentRecord(context: Context): ConsentRecord {
        val privacyTrapsManager = PrivacyTrapsManager.getInstance(context)
        return privacyTrapsManager.currentConsentRecord ?: privacyTrapsManager.getConsentRecordByGuid(null)
    }

    /** The stored value of an IAB key as a string, whatever type it was stored with; null when absent. */
    @JvmStatic
    fun getSharedPreferencesKey(context: Context, key: String): String? =
        PreferenceManager.getDefaultSharedPreferences(context).all[key]?.toString()

    /** "1" when GDPR applies, "0" when not; from the consent tool, else from the consent record. */
    @JvmStatic
    fun getGDPRSubjectTo(context: Context): String? =
        getSharedPreferencesKey(context, IABTCF_GDPR_APPLIES)
            ?: if (getPrivacyConsentRecord(context).isGDPR()) "1" else "0"

    /** The TCF consent string; from the consent tool, else the record's iab value. */
    @JvmStatic
    fun getGDPRConsent(context: Context): String? =
        getSharedPreferencesKey(context, IABTCF_TC_STRING) ?: getPrivacyConsentRecord(context).getIab()

    /** The US privacy (CCPA) string; from the consent tool, else the record's iabCCPA value. */
    @JvmStatic
    fun getUSPrivacyString(context: Context): String? =
        getSharedPreferencesKey(context, IAB_US_PRIVACY_STRING) ?: getPrivacyConsentRecord(context).getIabCCPA()

    /** "1" when limited ad tracking applies to the current consent record, else "0". */
    @JvmStatic
    fun getLimitedAdSubjectTo(): String? = if (YahooAxidManager.isLimitedAd()) "1" else "0"

    /** "1" when ads must not be personalized: limited ad tracking, or the user sold-data opt-out. */
    @JvmStatic
    fun getNonPersonalizedAdSubjectTo(context: Context): String? =
        if (YahooAxidManager.isLimitedAd() || getPrivacyConsentRecord(context).isSellOptedOut()) "1" else "0"

    /** The consent record's values as a JSON object string, sent with ad requests. */
    fun getConsentHeader(context: Context): String = JSONObject(getPrivacyConsentRecord(context).toMap()).toString()
}
