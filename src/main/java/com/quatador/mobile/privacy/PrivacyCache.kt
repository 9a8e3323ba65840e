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
        val recordJson = JSONObject(json)
        val map = HashMap<String, String>()
        recordJson.keys().forEach { map[it] = recordJson.optString(it) }
        return ConsentRecord(guid, map)
    }

    /** Drops the consent record and trap stored for the GUID. */
    @JvmStatic
    fun clearDataForGuid(context: Context, guid: String) {
        prefs(context).edit().remove(KEY_CONSENT_RECORD + guid).remove(KEY_TRAP + guid)
            .remove(KEY_CONSENT_RECORD_TIME + guid).apply()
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

    private const val KEY_CURRENT_USER = "current_user"
    private const val KEY_PRIVACY_LINKS = "privacy_links_"
    private const val KEY_CONSENT_RECORD_TIME = "consent_record_time_"

    /** A stored consent record is refetched once it is older than this. */
    private const val CONSENT_RECORD_MAX_AGE_MS = 24 * 60 * 60 * 1000L

    /** The GUID of the account the privacy calls are for (PrivacyTrapsManager.setCurrentAccount); null: the device. */
    @JvmStatic
    fun getCurrentUser(context: Context): String? = getString(context, KEY_CURRENT_USER, null)

    @JvmStatic
    fun putCurrentUser(context: Context, guid: String?) = putString(context, KEY_CURRENT_USER, guid)

    /**
     * The privacy links stored for the account, or for the GUID currentUser when the account is null
     * (both null: the device); null when none are stored or they can't be read.
     */
    @JvmStatic
    @JvmOverloads
    fun getPrivacyLinksDataFromSharedPrefs(context: Context, account: IPrivacyAccount?, currentUser: String? = null): PrivacyLinksData? {
        val json = getString(context, KEY_PRIVACY_LINKS + (getGuid(account) ?: currentUser ?: DEVICE), null) ?: return null
        return try {
            val linksJson = JSONObject(json)
            val array = linksJson.optJSONArray("links")
            val links = ArrayList<PrivacyLinksData.PrivacyLinkItem>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    links.add(
                        PrivacyLinksData.PrivacyLinkItem(
                            item.getString("key"), item.optString("label"), item.optString("url"),
                            if (item.has("iconUrl")) item.optString("iconUrl") else null,
                            item.optBoolean("requiresDeviceSession")
                        )
                    )
                }
            }
            PrivacyLinksData(if (linksJson.has("brand")) linksJson.optString("brand") else null, links)
        } catch (e: Exception) {
            PrivacyUtils.logExceptionInDebug(e)
            null
        }
    }

    /**
     * True when the account's consent record should be fetched again: forced, never stored, or
     * older than a day.
     */
    @JvmStatic
    @JvmOverloads
    fun refreshConsentRecord(context: Context, account: IPrivacyAccount?, forceRefresh: Boolean = false): Boolean {
        if (forceRefresh) return true
        val storedAt = prefs(context).getLong(KEY_CONSENT_RECORD_TIME + userKey(account), 0L)
        return storedAt == 0L || System.currentTimeMillis() - storedAt > CONSENT_RECORD_MAX_AGE_MS
    }

    /** Stores the account's consent record and privacy links (null: the device) as the server gave them, and when. */
    @JvmStatic
    fun putConsentRecord(context: Context, account: IPrivacyAccount?, record: JSONObject, links: JSONObject?) {
        val key = userKey(account)
        prefs(context).edit().putString(KEY_CONSENT_RECORD + key, record.toString()).putString(KEY_PRIVACY_LINKS + key, links?.toString())
            .putLong(KEY_CONSENT_RECORD_TIME + key, System.currentTimeMillis()).apply()
    }

    /** Drops the consent record stored for the GUID (null: the device), so the next fetch replaces it. */
    @JvmStatic
    fun clearConsentRecord(context: Context, guid: String?) {
        val key = guid ?: DEVICE
        prefs(context).edit().remove(KEY_CONSENT_RECORD + key).remove(KEY_CONSENT_RECORD_TIME + key).apply()
    }
}
