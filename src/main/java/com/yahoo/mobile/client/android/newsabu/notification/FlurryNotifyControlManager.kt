/*
 * Keeps a single boolean in the private flurry_prefs SharedPreferences file that controls whether
 * Flurry notifications are shown. FlurryNotificationUtils reads it before showing each message.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Context

object FlurryNotifyControlManager{

    private const val PREF_NAME = "flurry_prefs"
    private const val FLURRY_NOTIFY_PREF_KEY = "key_flurry_notification_push"

    @JvmStatic
    fun setShouldShowNotify(context: Context, shouldShowNotify: Boolean) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // apply writes to disk asynchronously, but a get in the same process sees the new value at
        // once.
        prefs
            .edit()
            .putBoolean(FLURRY_NOTIFY_PREF_KEY, shouldShowNotify)
            .apply()
    }

    @JvmStatic
    fun getShouldShowNotify(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Defaults to true, so notifications show until the setting is turned off.
        return prefs.getBoolean(FLURRY_NOTIFY_PREF_KEY, true)
    }
}
