package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** A playlist described by its [specs], in order. */
class MediaItemSpecs(val specs: List<MediaItemSpec>) {
    /** The media items of the specs, in the same order, for a player or player view. */
    fun toMediaItems(): List<MediaItem<*, *, *, *, *, *>> = specs.map { it.toMediaItem() }
}
