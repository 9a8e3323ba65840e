/*
 * Sends three one-shot tracking pixels for content playback: video play, context started and a
 * final quartile. Each reaction reads playback, ad and VRM state afresh, and no pixel is sent
 * unless the VRM response is a Success. Three boolean flags kept by the reporter let each pixel
 * fire at most once per instance. The timer value is milliseconds since construction. Every pixel
 * string is built by environment.atTrk and handed to the injected send function.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.quatador.o2.android.vrmsdk.metrics.contextStarted
import com.quatador.o2.android.vrmsdk.metrics.videoPlay
import com.quatador.o2.android.vrmsdk.metrics.videoQuartiles
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Environment
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.utils.CacheBuster
import com.valsatec.mobile.vrm.redux.utils.TimeService
import com.valsatec.mobile.vrm.redux.utils.atTrk

class ContentPixels(
    private val send: (String) -> Unit,
    private val cb: CacheBuster,
    private val timeService: TimeService
) : Reporters.Reporter<State> {
    /**
     * Set just before the final-quartile pixel goes out and never reset, so ContentFinish reports
     * it once.
     */
    private var quartilesSent: Boolean = false
    /**
     * Captured at construction; timers are measured from here, e.g. a start of 10000 and a later
     * reading of 25000 give timer "15000".
     */
    private val startTimeMs: Long = timeService.timeMs
    /**
     * Like quartilesSent, these flags latch true on the first send with no reset, so pixels for
     * another playback need a new instance.
     */
    private var videoPlaySent: Boolean = false
    private var contextStartedSent: Boolean = false

    override fun reactOn(action: Action, state: State) {
        val isContentPlaying = state.contentPlayback.isPlaying
        val context = state.vrmContext
        val size = state.contentPlayback.size
        // An ad counts as playing if any slot's stream is playing, which lets context started fire
        // during an ad before content begins.
        val adPlaying = state.adPlaybackBySlotId.values.any { it.isStreamPlaying }
        val environment = context.environment
        val vrmResponse = state.vrmResponse
        // Any other response, including Unavailable, sends nothing, and the action is not
        // remembered, so a pixel waits for the next matching action.
        if (vrmResponse is VrmResponse.Success) {
            val vmapPackageName = context.packageName
            when (action) {
                is Actions.ContentViewportSize -> {
                    // Both viewport-size and resume actions can trigger video play; the first one
                    // seen while content is playing sends it, and later ones find videoPlaySent
                    // already set.
                    vrmResponse.videoId?.let {
                        sendVideoPlay(isContentPlaying, size, environment, vrmResponse, it, context, vmapPackageName)
                    }
                }
                is Actions.ContentResume -> {
                    vrmResponse.videoId?.let {
                        sendVideoPlay(isContentPlaying, size, environment, vrmResponse, it, context, vmapPackageName)
                    }
                    // Unlike the other two pixels, context started does not require a video id and
                    // passes the nullable videoId through as is.
                    sendContextStarted(isContentPlaying, adPlaying, environment, vrmResponse, context, vmapPackageName)
                }
                is Actions.ContentFinish -> {
                    vrmResponse.videoId?.let {
                        // Quartile "4" is the only quartile this class reports, and only when
                        // content finishes with a video id present.
                        if (!quartilesSent) {
                            quartilesSent = true
                            send(environment.atTrk(
                                videoQuartiles(
                                    packageName = vmapPackageName,
                                    buyingcoid = vrmResponse.buyingCompanyId,
                                    player = vrmResponse.playerId,
                                    video = it,
                                    quartile = "4",
                                    format = "mobile-vdms",
                                    playerVersion = context.playerVersion,
                                    sid = vrmResponse.sid,
                                    trigger = if (context.isAutoplayEnabled) "auto" else "click",
                                    timer = (timeService.timeMs - startTimeMs).toString(),
                                    pkgname = context.packageName,
                                    site = "0",
                                    uid = context.uniqueVideoId,
                                    cb = cb.get(),
                                    expn = vrmResponse.expn,
                                    bckt = vrmResponse.bckt,
                                    spaceid = context.spaceId
                                )
                            ))
                        }
                    }
                }
                is Actions.AdResume -> sendContextStarted(isContentPlaying, adPlaying, environment, vrmResponse, context, vmapPackageName)
                else -> {
                }
            }
        }
    }

    private fun sendVideoPlay(contentIsPlaying: Boolean, size: Size?, environment: Environment, vrmResponse: VrmResponse.Success,
                              vrmResponseVideoId: String, context: Context, vmapPackageName: String) {
        // Content must be playing when the action arrives; a resume that leaves isPlaying false
        // does not use up the one-shot flag.
        if (!videoPlaySent && contentIsPlaying) {
            videoPlaySent = true
            // Size is nullable, so a missing size gives the string "null" for both width and
            // height.
            send(environment.atTrk(
                videoPlay(
                    packageName = vmapPackageName,
                    adapterId = vrmResponse.buyingCompanyId,
                    player = vrmResponse.playerId,
                    videoId = vrmResponseVideoId,
                    trigger = if (context.isAutoplayEnabled) "auto" else "click",
                    width = size?.width.toString(),
                    height = size?.height.toString(),
                    format = "mobile-vdms",
                    playerVersion = context.playerVersion,
                    sid = vrmResponse.sid,
                    timer = (timeService.timeMs - startTimeMs).toString(),
                    pkgname = context.packageName,
                    site = "0",
                    uid = context.uniqueVideoId,
                    cb = cb.get(),
                    expn = vrmResponse.expn,
                    bckt = vrmResponse.bckt,
                    spaceid = context.spaceId
                )
            ))
        }
    }

    private fun sendContextStarted(contentIsPlaying: Boolean, isAdPlaying: Boolean, environment: Environment, vrmResponse: VrmResponse.Success,
                                   context: Context, vmapPackageName: String) {
        // Either content or an ad playing is enough, so an AdResume during an ad can send this
        // before any content plays.
        if (!contextStartedSent && (contentIsPlaying || isAdPlaying)) {
            contextStartedSent = true
            send(environment.atTrk(
                contextStarted(
                    packageName = vmapPackageName,
                    adapterId = vrmResponse.buyingCompanyId,
                    player = vrmResponse.playerId,
                    video = vrmResponse.videoId,
                    format = "mobile-vdms",
                    playerVersion = context.playerVersion,
                    sid = vrmResponse.sid,
                    pkgname = context.packageName,
                    site = "0",
                    uid = context.uniqueVideoId,
                    cb = cb.get(),
                    expn = vrmResponse.expn,
                    bckt = vrmResponse.bckt,
                    spaceid = context.spaceId
                )
            ))
        }
    }
}
