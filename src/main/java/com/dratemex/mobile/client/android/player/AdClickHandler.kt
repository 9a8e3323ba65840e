package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/** Hands what the video server resolved for the item at [videoIndex] to the [resolver] that asked. */
internal class AdClickHandler(
    private val resolver: MediaItemResolver,
    private val mediaItem: MediaItem<*, *, *, *, *, *>,
    private val videoIndex: Int
) : MediaItemResponseListener<MediaItem<*, *, *, *, *, *>> {
    override fun onMediaItemsAvailable(mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        resolver.processMediaItems(mediaItem, mediaItems, videoIndex)
    }
}
