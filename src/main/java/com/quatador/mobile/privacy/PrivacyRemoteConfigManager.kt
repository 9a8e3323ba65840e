/*
 * Copies three privacy settings from a remote JSON config into PrivacyCache and reads them back:
 * two link texts as strings and an agent-auth flag as a boolean. Until updatePrivacyConfig has run
 * with a non-null context, the getters return their defaults of empty text and false.
 */
package com.quatador.mobile.privacy

import android.content.Context
import org.json.JSONObject
import kotlin.jvm.JvmStatic

/**
 * Manages the Privacy library's configurations from the JSON object provided by the remote.
 */
internal object PrivacyRemoteConfigManager {

    // region Remote Config Keys
    const val KEY_DO_NOT_SELL_LINK_TEXT = "do_not_sell_link_text"
    const val KEY_PRIVACY_DASHBOARD_LINK_TEXT = "privacy_dashboard_link_text"
    const val KEY_ENABLE_AGENT_AUTH = "enable_agent_auth"

    // endregion

    @JvmStatic
    fun isAgentAuthEnabled(context: Context) = PrivacyCache.getBoolean(context, KEY_ENABLE_AGENT_AUTH, false)

    fun getDoNotSellLinkText(context: Context): String {
        return PrivacyCache.getString(context, KEY_DO_NOT_SELL_LINK_TEXT, "").toString()
    }

    fun getPrivacyDashboardLinkText(context: Context): String {
        return PrivacyCache.getString(context, KEY_PRIVACY_DASHBOARD_LINK_TEXT, "").toString()
    }

    fun updatePrivacyConfig(context: Context?, config: JSONObject) {
        context ?: return

        // A missing key makes optString return an empty string, so it overwrites any earlier
        // cached text instead of keeping it.
        PrivacyCache.putString(context, KEY_DO_NOT_SELL_LINK_TEXT, config.optString(KEY_DO_NOT_SELL_LINK_TEXT))
        PrivacyCache.putString(context, KEY_PRIVACY_DASHBOARD_LINK_TEXT, config.optString(KEY_PRIVACY_DASHBOARD_LINK_TEXT))
        // A missing key is stored as false, which turns agent auth off.
        PrivacyCache.putBoolean(context, KEY_ENABLE_AGENT_AUTH, config.optBoolean(KEY_ENABLE_AGENT_AUTH, false))
    }
}
