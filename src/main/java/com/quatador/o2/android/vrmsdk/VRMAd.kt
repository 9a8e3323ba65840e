package com.quatador.o2.android.vrmsdk

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Content
import com.valsatec.mobile.vrm.redux.state.Error

/**
 * One ad an ads session found for a slot: its media files and click-through url from the VAST, and
 * the calls through which the player reports the ad's playback into the session's store.
 */
class VRMAd internal constructor(
    private val dispatch: (Action) -> Unit,
    private val slotId: Int,
    private val content: Content
) {
    enum class Reason {
        PLAYBACK_ERROR,
        CONNECTION_ERROR
    }

    /** One media file of the ad. */
    class MetaInfo(@JvmField val url: String, @JvmField val mimeType: String, @JvmField val size: Size)

    class Size(@JvmField val width: Int, @JvmField val height: Int)

    val metaInfos: List<MetaInfo>
        get() = content.mediaFiles.map { MetaInfo(it.url, it.mimeType, Size(it.size.width, it.size.height)) }

    val adClickThroughUrl: String?
        get() = content.targetUrl

    fun notifyAdDurationReceived(duration: Long) = dispatch(Actions.AdDuration(slotId, duration))

    fun notifyAdResumed() = dispatch(Actions.AdResume(slotId))

    fun notifyAdPaused() = dispatch(Actions.AdPause(slotId))

    fun notifyAdPositionUpdate(position: Long) = dispatch(Actions.AdPosition(slotId, position))

    fun notifyAdFinished() = dispatch(Actions.AdFinish(slotId))

    fun notifyAdError(reason: Reason) = dispatch(Actions.AdError(slotId, Error.valueOf(reason.name)))

    fun notifyAdMute(muted: Boolean) = dispatch(Actions.AdMute(slotId, muted))

    fun notifyAdViewportSize(width: Int, height: Int) = dispatch(Actions.AdViewportSize(slotId, width, height))

    fun notifyAdUrlClicked() = dispatch(Actions.AdClick(slotId))
}
