/*
 * An article section that plays the first audio of its bound content and reports on playback and
 * on visibility. bind stores the audio config and hides the section when no audio id is usable.
 * Otherwise it hands the player one media item built from that id and from tracking parameters.
 * The view listens to its own player: progress events mark playback as started and forward a 0 to
 * 100 percent value to the action listener. Lifecycle callbacks pause and resume the player, and
 * visibility tracking between attach and detach logs one audio view each time the section becomes
 * fully visible.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet

import androidx.fragment.app.Fragment

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.specs.MediaItemSpecs
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.SapiMediaItemSpec
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.UUIDSpec
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.AudioConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.viewmodel.ArticleContent

import java.lang.ref.WeakReference

/**
 * articlePlayerId is the last constructor parameter, so from Java it can only be passed through
 * the four-argument overload.
 */
internal class ArticlePlayerAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val articlePlayerId: String? = null
) : ArticleSectionView(context, attrs, defStyleAttr), PlayerViewEventListener {
    private val playerView: AudioPlayerView = AudioPlayerView(context)
    /**
     * Defaults until bind replaces it with the article's feature audio config.
     */
    private var audioConfig: AudioConfig = AudioConfig()

    val playerId: String?
        get() = playerView.playerId

    private val viewTrackingHelper: ViewTrackingHelper by lazy {
        ViewTrackingHelper()
    }
    /**
     * Set by the first progress event with a positive duration and never cleared here; onResume
     * checks it.
     */
    var wasStarted = false
    /**
     * Keeps the audio view from being logged more than once while the section stays on screen.
     */
    var reported = false

    init {
        val horizontalMargin = resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_start_end_margin)
        addView(playerView)

        setPaddingRelative(horizontalMargin,
            resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_audio_player_top_spacing),
            horizontalMargin,
            resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_audio_player_bottom_spacing)
        )
        // Registering here is what routes the player's telemetry into onEvent.
        playerView.addPlayerViewEventListener(this)
        playerView.playerViewBehavior = BasicPlayerViewBehavior(playerView, attrs)
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        audioConfig = articleViewConfig.featureConfig.audioConfig

        val audio = content.audios.firstOrNull()
        // Returns before any player setup, so an earlier media source is left in place.
        if (audio == null || audio.id.isBlank()) {
            visibility = GONE
            return
        }

        // A previous bind may have set GONE, so visibility is restored explicitly.
        visibility = VISIBLE
        playerView.cachePolicy = 2
        playerView.setVisibilityFragment(fragment)
        playerView.setMediaSource(
            MediaItemSpecs(
                listOf(
                    SapiMediaItemSpec(
                        experienceName = audioConfig.experienceName,
                        spec = UUIDSpec(audio.id, true),
                        instrumentation = SapiMediaItemInstrumentation(
                            additionalParams = ArticleTrackingUtils.createVSDKAdditionalParams(
                                content.uuid,
                                StringUtils.reportedType(content),
                                articleViewConfig.additionalTrackingParams
                            )
                        )
                    )
                )
            ).toMediaItems()
        )
        // Applied after the media source; a null or blank id keeps the player's own id.
        articlePlayerId?.let {
            if (it.isNotBlank()) {
                playerView.setPlayerId(it)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun onDetachedFromWindow() {
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onPause() {
        super.onPause()
        playerView.pause()
    }

    override fun onResume() {
        super.onResume()
        if (wasStarted) {
            // Resumes only a player that has already reported progress, so audio that never
            // started is not started here.
            playerView.fragmentResumed(); // resumes player
        }
    }

    override fun onDestroy() {
        // The listener is removed first, so no telemetry reaches onEvent while the player is being
        // paused.
        playerView.removePlayerViewEventListener(this)
        playerView.pause() // stops the audio from continuing
        super.onDestroy()
    }

    override fun onEvent(event: TelemetryEvent?) {
        super.onEvent(event)
        val content = getContent()
        if (content != null 
            && event != null
            && TelemetryEventType.fromString(event.type()) == TelemetryEventType.VIDEO_PROGRESS) {
                val videoProgressEvent = event as? VideoProgressEvent
                videoProgressEvent?.let {
                    // A zero duration is skipped, which avoids dividing by zero and leaves
                    // wasStarted unchanged.
                    if (it.durationMs > 0) {
                        this.wasStarted = true
                    val videoProgressMS = it.currentPositionMs
                    val videoDurationMS = it.durationMs
                    // For example, 30000 ms of 120000 ms gives 25. A position past the duration,
                    // such as 130000 ms, gives 108, which the range check drops.
                    val progressValue = (videoProgressMS.toFloat() / videoDurationMS.toFloat() * 100).toInt()
                    if (progressValue in 0..100) {
                        // The listener is weakly held, so nothing is sent once it has been
                        // collected.
                        articleActionListener?.get()?.onAudioProgressChanged(progressValue, content, context)
                    }
                }
            }
        }
    }

    override fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {
        super.onScreenVisibilityChange(visibilityPercent, scrollingDown)

        // toInt truncates, so 99.9 percent does not count, while 100.5 does. The log also needs
        // bound content.
        if (visibilityPercent.toInt() == 100 && !reported) {
            getContent()?.let {
                ArticleTrackingUtils.logAudioView(
                    it.uuid,
                    it.requestId,
                    StringUtils.reportedType(it),
                    StringUtils.reportedContentType(it),
                    getArticleViewConfig()?.additionalTrackingParams
                )
                reported = true
            }
        }

        // Reset once the view is out of sight
        if (visibilityPercent < 1.0f && reported) {
            // Only readings under 1 percent, such as 0.5, clear the flag. Partial scrolling
            // between 1 and 99 percent keeps it, so it does not cause another log.
            reported = false
        }
    }
}
