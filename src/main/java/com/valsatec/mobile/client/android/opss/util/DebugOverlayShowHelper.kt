package com.valsatec.mobile.client.android.opss.util

/**
 * Whether the OPSS overlay should be up: set when a player is released with its overlay showing,
 * so the overlay of the next player comes up by itself, and cleared when the user closes it.
 */
object DebugOverlayShowHelper {
    @Volatile
    private var shouldShowOverlay = false

    @JvmStatic
    fun setShouldShowOverlay(show: Boolean) {
        shouldShowOverlay = show
    }

    @JvmStatic
    fun shouldShowOverlay(): Boolean = shouldShowOverlay
}
