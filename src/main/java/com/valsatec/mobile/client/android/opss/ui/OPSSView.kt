package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.mobile.client.android.opss.OPSSInfoType

/**
 * The OPSS (player stats) overlay of a player: enabled once with a context, attached to the
 * player whose events it shows, shown and hidden on request.
 */
interface OPSSView {
    fun attachToVDMSPlayer(player: VDMSPlayer)

    fun detachFromVDMSPlayer(player: VDMSPlayer)

    /** Builds the overlay; must run before any other call. */
    fun enable(context: Context)

    fun isVisible(): Boolean

    fun onHide()

    /** The player's rates and buffer at attach time, and the media item playing. */
    fun onInitialValues(
        currentBitrate: Long,
        indicatedBitrate: Long,
        bufferDuration: Long,
        mediaItem: MediaItem<*, *, *, *, *, *>?
    )

    fun onRelease()

    fun onShow()

    /** Fills one of the static config sections with [information]. */
    fun setStaticText(type: OPSSInfoType, information: Map<String, Any>)
}
