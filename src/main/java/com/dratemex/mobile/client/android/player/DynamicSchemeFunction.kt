package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Hands the playlist the video server resolved, starting at [position], to the [resolver] that
 * asked for the whole list.
 */
internal class DynamicSchemeFunction(
    private val resolver: MediaItemResolver,
    private val mediaItem: MediaItem<*, *, *, *, *, *>,
    private val position: Int
) : MediaItemResponseListener<MediaItem<*, *, *, *, *, *>> {
    override fun onMediaItemsAvailable(mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        resolver.processMediaItems(mediaItem, mediaItems, position)
    }
}
