package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences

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

    /** Drops everything the privacy library stored. */
    @JvmStatic
    fun purgeCachedData(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
