package com.dratemex.mobile.client.android.analytics.util

/** How a player's view is shown. */
enum class ScreenModeE {
    WINDOWED,
    FULLSCREEN,
    LIGHTBOX,
    PIP
}
