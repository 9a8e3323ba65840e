package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** The description of one media item to play, turned into the item the player takes. */
interface MediaItemSpec {
    fun toMediaItem(): MediaItem<*, *, *, *, *, *>
}
