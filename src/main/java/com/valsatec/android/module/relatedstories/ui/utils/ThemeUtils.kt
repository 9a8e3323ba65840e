/*
 * Holds hex color strings and reports night mode by masking the context's configuration uiMode
 * with UI_MODE_NIGHT_MASK.
 */
package com.valsatec.android.module.relatedstories.ui.utils

import android.content.Context
import android.content.res.Configuration

internal object ThemeUtils {
    const val BLACK = "#000000"
    const val WHITE = "#FFFFFF"
    const val BLUE_CHARCOAL = "#232A31"
    const val ATHENS_GRAY = "#F0F3F5"
    const val ALICE_BLUE = "#F0F3F5"
    const val DARK_GRAY = "#1D2228"
    const val DOLPHIN = "#6E7780"

    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        // Only UI_MODE_NIGHT_YES gives true; every other masked value, including undefined, gives
        // false.
        val nightModeFlags = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        with(nightModeFlags) {
            return when {
                Configuration.UI_MODE_NIGHT_YES == this -> true
                Configuration.UI_MODE_NIGHT_NO == this -> false
                Configuration.UI_MODE_TYPE_NORMAL == this -> false
                else -> false
            }
        }
    }
}
