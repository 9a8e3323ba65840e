package com.dratemex.mobile.client.android.player.extensions

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source

/** What the player is told about the items of its playlist after they were first resolved. */
interface MediaItemResponseCallback {
    /** Resolving failed for good: the player goes on past the failed item. */
    fun error(exception: RuntimeException?)

    /** [mediaItem] is not to be played: the one after it is resolved instead. */
    fun skip(mediaItem: MediaItem<*, *, *, *, *, *>?)

    /** [mediaItem] has changed and is resolved again. */
    fun update(mediaItem: MediaItem<out Break<*>?, out Source<*>?, *, out MediaItemDelegate<*, *, *>?, *, out AdsDelegate<*>?>?)
}
