package com.quatador.mobile.privacy

import android.content.SharedPreferences

/**
 * Reads that give the default instead of throwing when the stored value has another type.
 */
internal fun SharedPreferences.getStringSafely(key: String, defaultValue: String? = null): String? =
    try {
        getString(key, defaultValue)
    } catch (e: ClassCastException) {
        defaultValue
    }

internal fun SharedPreferences.getLongSafely(key: String, defaultValue: Long = 0L): Long =
    try {
        getLong(key, defaultValue)
    } catch (e: ClassCastException) {
        defaultValue
    }
