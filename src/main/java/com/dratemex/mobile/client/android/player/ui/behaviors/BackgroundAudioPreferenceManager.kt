package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * Whether the user lets audio go on while the player's screen is in the background; off until
 * the owner turns it on.
 */
class BackgroundAudioPreferenceManager {
    var isBackgroundAudioEnabled: Boolean = false
}
