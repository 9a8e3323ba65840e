package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils

/**
 * The management access token of the dynamically registered client, which authorizes adding and
 * replacing its keys. Kept in the phoenix preferences; "" when none is stored.
 */
object ManagementAccessTokenStorage {
    private const val PREF_MANAGEMENT_ACCESS_TOKEN = "dcr_management_access_token"

    @JvmStatic
    fun getManagementAccessToken(context: Context): String =
        PreferencesUtils.getStringPreference(context, PREF_MANAGEMENT_ACCESS_TOKEN) ?: ""

    @JvmStatic
    fun setManagementAccessToken(context: Context, token: String) {
        PreferencesUtils.putStringPreference(context, PREF_MANAGEMENT_ACCESS_TOKEN, token)
    }

    @JvmStatic
    fun clearManagementAccessToken(context: Context) {
        PreferencesUtils.removePreference(context, PREF_MANAGEMENT_ACCESS_TOKEN)
    }
}
