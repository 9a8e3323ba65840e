package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** A control that can show a media item's data before any player is bound. */
interface IPreloadPlayerControl : IPlayerControl {
    /** Shows what the control can of [mediaItem]; null clears it. */
    fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {}
}
