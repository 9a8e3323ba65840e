package com.yahoo.mobile.client.android.newsabu.settings

import android.content.Context

/**
 * Switches of the developer options, kept in their own preferences file. Writes are committed at
 * once, because turning on forced Taboola ads restarts the process right after.
 */
object DeveloperPreferences {
    private const val FILE_NAME = "developer_preferences"
    private const val KEY_MEMORY_LEAK_CHECKER = "key_memory_leak_checker_enabled"
    private const val KEY_FORCE_TABOOLA_ADS = "key_force_taboola_ads_enabled"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun isMemoryLeakCheckerEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_MEMORY_LEAK_CHECKER, false)

    fun setMemoryLeakCheckerEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_MEMORY_LEAK_CHECKER, enabled).commit()
    }

    fun isForceTaboolaAdsEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_FORCE_TABOOLA_ADS, false)

    fun setForceTaboolaAdsEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_FORCE_TABOOLA_ADS, enabled).commit()
    }
}
