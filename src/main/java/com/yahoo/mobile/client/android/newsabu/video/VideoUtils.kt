/*
 * Keeps the app's previous/next video controls bound to whichever presentation a YVideoPlayer is
 * showing, such as inline or fullscreen. createVideoControl attaches one shared
 * ContentScreenPresentationListener per player and stores a VideoControlPresenter under the
 * player's current presentation. When a presentation is pushed or popped, the listener calls
 * transitionTo, which re-keys that presenter under the new presentation and replays its state onto
 * the new presentation's control view. The listener also records whether the video was playing
 * before a transition and resumes playback afterwards. Both maps have weak keys, so an entry goes
 * away once its player or presentation is no longer referenced elsewhere.
 */
package com.yahoo.mobile.client.android.newsabu.video

import com.yahoo.mobile.client.android.newsabu.view.video.AbuVideoViewImpl
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentSinkWithControls
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationListener
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation
import com.yahoo.mobile.common.util.NewsLog
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic

object VideoUtils {

    const val TAG = "VideoUtils"
    private val presentationListenerMap = WeakHashMap<YVideoPlayer, ContentScreenPresentationListener>()
    private val presentationControlPresenterMap = WeakHashMap<VideoPresentation, VideoControlPresenter>()

    /**
     * Returns non-null only when the main content sink is a ContentSinkWithControls whose
     * container is an AbuVideoViewImpl. Any other shape gives null.
     */
    private fun abuVideoView(presentation: VideoPresentation): AbuVideoViewImpl? {
        val mainContentSink = presentation.mainContentSink as? ContentSinkWithControls
        val mainVideoContentLayout = mainContentSink?.container
        return mainVideoContentLayout as? AbuVideoViewImpl
    }

    @JvmStatic
    fun createVideoControl(player: YVideoPlayer?): VideoControlPresenter? {
        if (player == null) {
            return null
        }

        // Reuses the player's existing listener, so repeated calls never stack extra listener
        // objects for one player.
        val contentScreenPresentationListener = (presentationListenerMap[player]
                ?: ContentScreenPresentationListener()).also {
            presentationListenerMap[player] = it
        }

        NewsLog.d(TAG, "createVideoControl contentScreenPresentationListener = $contentScreenPresentationListener")

        val presentation = player.presentation
        val mainAbuVideoView = abuVideoView(presentation)

        // Removing before adding keeps the listener registered once on this presentation, even
        // when this method is called again.
        player.presentation
                .removePresentationListener(contentScreenPresentationListener)
        player.presentation
                .addPresentationListener(contentScreenPresentationListener)

        // A presenter is only made when the presentation's view is an AbuVideoViewImpl. Otherwise
        // null is returned, though the listener stays attached.
        return mainAbuVideoView?.let {
            VideoControlPresenter(it.preNextControl).also {
                NewsLog.d(TAG, "createVideoControl presentation = ${player.presentation}")
                presentationControlPresenterMap[player.presentation] = it
            }
        }
    }

    @JvmStatic
    fun resetControlPresenter(player: YVideoPlayer?) {
        if (player != null) {
            // Detaches from the current presentation only and forgets the player's listener, so
            // the next createVideoControl builds a fresh one with continuePlaying reset to true.
            val contentScreenPresentationListener = presentationListenerMap[player]
            player.presentation.removePresentationListener(contentScreenPresentationListener)
            presentationListenerMap.remove(player)
        }
    }

    @JvmStatic
    fun setWindowState(player: YVideoPlayer?, newWindowState: YVideoPlayer.WindowState) {
        if (player == null) {
            return
        }

        // Each branch acts only on a real state change. Fullscreen pushes a new
        // FullscreenPresentation, and windowed pops the top presentation.
        if (newWindowState == YVideoPlayer.WindowState.FULLSCREEN) {
            if (player.presentation.windowState != YVideoPlayer.WindowState.FULLSCREEN) {
                val targetPresentation = FullscreenPresentation(player.toolbox.activity, player.toolbox.experienceName)
                targetPresentation.push(player.toolbox)
                // The activity finishes on completion when playback has moved past 0 or the
                // content is "live". For example, a non-live video at position 0 gives false.
                targetPresentation.setShouldFinishActivityOnContentComplete(player.playbackPosition != 0L || "live" == player.contentType)
            }
        } else if (newWindowState == YVideoPlayer.WindowState.WINDOWED &&
                player.presentation.windowState != YVideoPlayer.WindowState.WINDOWED) {
            player.presentation.pop()
        }
    }

    /**
     * Moves the presenter stored under this presentation to target and rebinds it there. When
     * target is null, the presenter is removed from the map and not stored again.
     */
    internal fun VideoPresentation.transitionTo(target: VideoPresentation?) {
        val videoControlPresenter = presentationControlPresenterMap.remove(this)
        NewsLog.d(TAG, "VideoPresentation.transitionTo this = ${this} targetView = ${target?.let { abuVideoView(it) }}")
        videoControlPresenter?.transitionTo(target)

        if (target != null && videoControlPresenter != null) {
            presentationControlPresenterMap[target] = videoControlPresenter
        }
    }

    class ContentScreenPresentationListener : PresentationListener {

        /**
         * Starts true and is overwritten by onTransitioningTo before each onTransitionedTo reads
         * it.
         */
        var continuePlaying: Boolean = true

        override fun onContentStateChanged(presentation: VideoPresentation?, newState: Int, oldState: Int) {
            NewsLog.d(TAG, "onContentStateChanged presentation = $presentation oldState = $oldState newState = $newState")
        }

        override fun onPopped(presentation: VideoPresentation?, nextTop: VideoPresentation?) {
            NewsLog.d(TAG, "onPopped presentation $presentation nextTop $nextTop")
            // The presenter follows playback from the popped presentation to the one now on top.
            presentation?.transitionTo(nextTop)
        }

        override fun onPoppedTo(presentation: VideoPresentation?, previousTop: VideoPresentation?) {
            NewsLog.d(TAG, "onPoppedTo presentation $presentation previousTop $previousTop")
        }

        override fun onPushed(presentation: VideoPresentation?, nextTop: VideoPresentation?) {
            NewsLog.d(TAG, "onPushed presentation $presentation nextTop $nextTop")
            // Moves the presenter from the presentation passed as nextTop to the one passed as
            // presentation.
            nextTop?.transitionTo(presentation)
        }

        override fun onPushing(presentation: VideoPresentation?, previousTop: VideoPresentation?) {
            NewsLog.d(TAG, "onPushing presentation $presentation previousTop $previousTop")
        }

        override fun onPushingFrom(presentation: VideoPresentation?, nextTop: VideoPresentation?) {
            NewsLog.d(TAG, "onPushingFrom presentation $presentation nextTop $nextTop")

            // Registering on the incoming presentation lets its later pop and transition events
            // reach this same listener and its saved continuePlaying.
            nextTop?.addPresentationListener(this)
        }

        override fun onTransitionedFrom(presentation: VideoPresentation?, goingTo: VideoPresentation?) {
            NewsLog.d(TAG, "onTransitionedFrom from $presentation to $goingTo")
        }

        override fun onTransitionedTo(presentation: VideoPresentation?, comingFrom: VideoPresentation?) {
            NewsLog.d(TAG, "onTransitionedTo comingFrom $comingFrom to $presentation")
            if (presentation != null) {
                //restore the continuePlaying status saved while transitioning
                if (continuePlaying) {
                    // Resumes only if the source player was playing when onTransitioningTo ran.
                    presentation.player.play()
                }

                // Only fullscreen presentations get their control options replaced so that the
                // fullscreen toggle is visible.
                val inlinePresentation: InlineVideoPresentation? = presentation as? FullscreenPresentation
                inlinePresentation?.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                        .withFullScreenToggleVisible(true)
                        .build())
            }
        }

        /**
         * A missing source presentation or player counts as not playing, so playback is not
         * resumed.
         */
        override fun onTransitioningTo(presentation: VideoPresentation?, comingFrom: VideoPresentation?) {
            NewsLog.d(TAG, "onTransitioningTo comingFrom $comingFrom to $presentation")
            //save the current continuePlaying status
            continuePlaying = comingFrom?.player?.isPlaying ?: false
        }

        override fun onTransitioningFrom(presentation: VideoPresentation?, goingTo: VideoPresentation?) {
        }

        override fun onPopping(presentation: VideoPresentation?, nextTop: VideoPresentation?) {
        }
    }

    /**
     * Each setter pushes its value straight to the current control view. transitionTo replays all
     * of these values onto a new view, so the view shown always matches these fields.
     */
    class VideoControlPresenter(var preNextControlView: AbuVideoPreNextControl) {

        var totalVideoCount: Int = 0
            set(value) {
                field = value
                preNextControlView.setTotalCount(value)
            }

        var currentVideoPosition: Int = 0
            set(value) {
                field = value
                preNextControlView.setCurrent(value)
            }

        var isEnablePreNextControl: Boolean = true
            set(value) {
                field = value
                preNextControlView.setIsGone(value)
            }

        private var currentPresentation: VideoPresentation? = null

        var preNextPressCallbacks: AbuVideoPreNextControl.PreNextPressCallbacks? = null
            set(value) {
                field = value
                preNextControlView.setCallbacks(value)
            }

        var windowStateListener: WindowStateListener? = null

        fun transitionTo(target: VideoPresentation?) {
            NewsLog.d(TAG, "transitionTo VideoControlPresenter  from $preNextControlView transitionTo $preNextControlView")
            // Returning on the same target avoids rebinding and a duplicate window-state callback.
            if (currentPresentation == target) {
                return
            }
            if (target != null) {
                val mainAbuVideoView = target?.let { abuVideoView(target) }
                //dispose the pre/next callback
                mainAbuVideoView?.let {
                    // Clearing the old view's callbacks means presses on it no longer reach
                    // preNextPressCallbacks.
                    preNextControlView.setCallbacks(null)
                    preNextControlView = it.preNextControl
                    preNextControlView.setTotalCount(totalVideoCount)
                    preNextControlView.setCurrent(currentVideoPosition)
                    preNextControlView.setIsGone(isEnablePreNextControl)
                    // Then a fullscreen target finishes its activity on completion when there is
                    // no list or the current item is the last. For example, a count of 5 with
                    // position 4 gives true, and position 2 gives false.
                    preNextControlView.setCallbacks(preNextPressCallbacks)
                    (target as? FullscreenPresentation)?.setShouldFinishActivityOnContentComplete(totalVideoCount == 0 || currentVideoPosition == totalVideoCount - 1)
                }
            }
            // Reported for any non-null target, even one without an AbuVideoViewImpl. Fullscreen
            // gives FULLSCREEN, and anything else gives WINDOWED.
            if (target != null) {
                windowStateListener?.onWindowStateChange(if (target is FullscreenPresentation) YVideoPlayer.WindowState.FULLSCREEN else YVideoPlayer.WindowState.WINDOWED)
            }
            // Recorded even when the target is null, so a later transition to any non-null target
            // is never skipped as a duplicate.
            currentPresentation = target
        }
    }

    /**
     * Told the window state after each transition to a non-null presentation.
     */
    interface WindowStateListener {

        fun onWindowStateChange(windowState: YVideoPlayer.WindowState)
    }
}
