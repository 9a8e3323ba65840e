package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * The privacy library's on-device store (shared preferences).
 */
object PrivacyCache {
    private const val PREFS = "com.quatador.mobile.privacy"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        prefs(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String?): String? =
        prefs(context).getString(key, defaultValue)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) =
        prefs(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) =
        prefs(context).edit().putString(key, value).apply()

    private const val KEY_CONSENT_RECORD = "consent_record_"
    private const val KEY_TRAP = "trap_"
    private const val KEY_GP_ADS_ID = "gp_ads_id"
    private const val DEVICE = "device"

    /** The account's GUID; null for no account. */
    @JvmStatic
    fun getGuid(account: IPrivacyAccount?): String? = account?.getGUID()

    private fun userKey(account: IPrivacyAccount?): String = getGuid(account) ?: DEVICE

    /** The consent record stored for the account (null: the device), or null when none is stored. */
    @JvmStatic
    fun getConsentRecord(context: Context, account: IPrivacyAccount?): ConsentRecord? =
        getConsentRecordByGuid(context, getGuid(account))

    /** The consent record stored for the GUID (null: the device), or null when none is stored. */
    @JvmStatic
    fun getConsentRecordByGuid(context: Context, guid: String?): ConsentRecord? {
        val json = getString(context, KEY_CONSENT_RECORD + (guid ?: DEVICE), null) ?: return null
        val obj = JSONObject(json)
        val map = HashMap<String, String>()
        obj.keys().forEach { map[it] = obj.optString(it) }
        return ConsentRecord(guid, map)
    }

    /** Drops the consent record and trap stored for the GUID. */
    @JvmStatic
    fun clearDataForGuid(context: Context, guid: String) {
        prefs(context).edit().remove(KEY_CONSENT_RECORD + guid).remove(KEY_TRAP + guid).apply()
    }

    @JvmStatic
    fun isConsentRecordCached(context: Context, account: IPrivacyAccount?): Boolean =
        prefs(context).contains(KEY_CONSENT_RECORD + userKey(account))

    /** The GDPR status of the account's stored consent record; false when none is stored. */
    @JvmStatic
    fun isGdprJurisdictionFromConsentRecord(context: Context, account: IPrivacyAccount?): Boolean =
        getConsentRecord(context, account)?.isGDPR() ?: false

    @JvmStatic
    fun getTrap(context: Context, account: IPrivacyAccount?): String? =
        getString(context, KEY_TRAP + userKey(account), null)

    @JvmStatic
    fun putTrap(context: Context, account: IPrivacyAccount?, trap: String?) =
        putString(context, KEY_TRAP + userKey(account), trap)

    /** The Google Play advertising id last handled; null before the first. */
    @JvmStatic
    fun getGpAdsId(context: Context): String? = getString(context, KEY_GP_ADS_ID, null)

    @JvmStatic
    fun putGpAdsId(context: Context, id: String?) = putString(context, KEY_GP_ADS_ID, id)

    /** Drops everything the privacy library stored. */
    @JvmStatic
    fun purgeCachedData(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
