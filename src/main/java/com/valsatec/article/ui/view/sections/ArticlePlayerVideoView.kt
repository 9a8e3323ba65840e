/*
 * Shows an article's video in an embedded player and hands it off to a full-screen lightbox or a
 * docked view. The constructor inflates one of two layouts, chosen by experience type, and
 * attaches a player behavior. bind then checks the content, applies the article's video config,
 * builds the media item and sizes the player. Player callbacks update volume, subtitles and aspect
 * ratio, while scroll visibility and clicks lead into dockVideo and launchLightBox. videoConfig
 * keeps its defaults until bind runs, and docking on scroll also waits for onReportImpression.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerView
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.config.VideoConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkVideoPlayerViewBinding
import com.valsatec.article.ui.databinding.ArticleUiSdkVideoPlayerViewInlineBinding
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.enums.VideoExperienceType
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.DeviceUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxActivity
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads

/**
 * Acts as an article section and also listens to its own player view's events and clicks; the
 * experience type fixed at construction decides which layout, listeners and hand-off paths are
 * used.
 */
@SuppressLint("ViewConstructor")
class ArticlePlayerVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val experienceType: VideoExperienceType = VideoExperienceType.LIGHT_BOX,
    private val articlePlayerId: String? = null,
    private val featureConfig: FeatureConfig
) : ArticleSectionView(context, attrs),
    PlayerViewEventListener,
    View.OnClickListener {

    /**
     * Both bindings are lazy, and each view property below reads only the one that matches
     * experienceType, so only one layout is ever inflated into this view.
     */
    private val inlineBinding by lazy {
        ArticleUiSdkVideoPlayerViewInlineBinding.inflate(LayoutInflater.from(context), this)
    }

    private val regularBinding by lazy {
        ArticleUiSdkVideoPlayerViewBinding.inflate(LayoutInflater.from(context), this)
    }

    private val playerView: UnifiedPlayerView = if (experienceType == VideoExperienceType.INLINE) {
        inlineBinding.articleUiSdkPlayerView
    } else {
        regularBinding.articleUiSdkPlayerView
    }

    private val subtitleView = if (experienceType == VideoExperienceType.INLINE) {
        inlineBinding.articleUiSdkSubtitleView
    } else {
        regularBinding.articleUiSdkSubtitleView
    }

    private val playOrbControlView = if (experienceType == VideoExperienceType.INLINE) {
        inlineBinding.playOrbControlView
    } else {
        regularBinding.playOrbControlView
    }

    /**
     * Set only by onReportImpression; until then, scrolling never docks the video.
     */
    private var impressionReported = false
    private val viewTrackingHelper = ViewTrackingHelper()
    private var videoConfig: VideoConfig = VideoConfig()
    /**
     * Starts at 0, so the first docking check always passes its one-second gap.
     */
    private var lastDockTimeMs: Long = 0
    /**
     * Stays -1 until bind mutes the player or onAudioChanged reports a volume; -1 falls in neither
     * branch of updateSubtitleVisibility.
     */
    private var currentVolume: Float = -1f
    /**
     * Passed to onVideoDocked. It keeps this 16/9 value until onSizeAvailable replaces it with
     * height over width.
     */
    private var aspectRatio: Float = 16f / 9

    private val player: VDMSPlayer?
        get() = playerView.player

    fun getPlayerId(): String? = playerView.getPlayerId()

    /**
     * The init block runs after the property initializers, so playerView already refers to the
     * inflated layout here. At this point videoConfig still holds its defaults, and bind later
     * updates the network rule with the article's config.
     */
    init {
        playerView.addPlayerViewEventListener(this)
        val behavior = BasicPlayerViewBehavior(playerView, attrs)
        behavior.updateNetworkConnectionRule(resolveNetworkAutoPlayType(content))
        behavior.updateScrollVisibilityRule(0.0f)
        playerView.playerViewBehavior = behavior
        // Inline players take no clicks; only CUSTOM also listens on the play orb.
        if (experienceType != VideoExperienceType.INLINE) {
            playerView.setOnClickListener(this)
            regularBinding.articleUiSdkPictureInPicture.setOnClickListener(this)
        }
        if (experienceType == VideoExperienceType.CUSTOM) {
            playOrbControlView.setOnClickListener(this)
        }
    }

    /**
     * Prestige content under the sports redesign never autoplays. Otherwise the configured ALWAYS
     * or WIFI value is passed through, and any other value becomes NEVER.
     */
    private fun resolveNetworkAutoPlayType(content: ArticleContent?): NetworkAutoPlayConnectionRule.Type {
        // Overwrite if Sports redesign is enabled and the data is prestige content
        if (featureConfig.sportsRedesignEnabled && content != null && ViewUtils.isContentPrestige(content)) {
            return NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
        }

        return when (videoConfig.autoPlay) {
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI
            else -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
        }
    }

    override fun onScreenVisibilityChange(
        visibilityPercent: Float,
        scrollingDown: Boolean
    ) {
        super.onScreenVisibilityChange(visibilityPercent, scrollingDown)
        when (experienceType) {
            // Only these two types dock; every other type ignores visibility changes.
            VideoExperienceType.LIGHT_BOX, VideoExperienceType.CUSTOM -> {
                val currentTime = System.currentTimeMillis()
                val timeElapsed = currentTime - lastDockTimeMs
                val isPipEnabled = DeviceUtils.isPictureInPictureEnabled(context) && videoConfig.pictureInPictureEnabled
                val isDockEnabled = videoConfig.videoDockingEnabled
                // Example: a call at 10,800 ms when the last dock was at 10,000 ms has an elapsed
                // time of 800, so no dock happens even if every other condition holds.
                val videoWithinViewingRange = (0f <= visibilityPercent && visibilityPercent <= 49f)
                val isPlaying = player?.engineState?.inPlayingState() ?: false
                val isMuted = playerView.isMuted
                // Dock at most once per second while a playing, unmuted video scrolls out of view
                if (timeElapsed > 1000L && impressionReported && isPipEnabled && isDockEnabled && scrollingDown && videoWithinViewingRange && isPlaying && !isMuted) {
                    val isAnyPlayerInPiP =
                        playerView.playerViewBehavior?.isAnyPlayerViewInPiP() ?: false
                    // Skips docking when any player view is already in picture-in-picture.
                    if (isAnyPlayerInPiP.not()) {
                        lastDockTimeMs = currentTime
                        dockVideo()
                    }
                }
            }
            else -> null
        }
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // check if the content exists and is not blank
        if (ArticleType.VIDEO != content.type ||
            content.videoUuid.isNullOrBlank()
        ) {
            // A hidden section returns before the config, media source or size are set, so later
            // clicks and docking still run with the default VideoConfig.
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        videoConfig = articleViewConfig.featureConfig.videoConfig
        uuid = content.videoUuid

        val muteVideo = videoConfig.muteVideo
        // Muting sets currentVolume to 0, so a caption detection before any audio event shows
        // subtitles.
        playerView.initializeMuted = muteVideo
        if (muteVideo) {
            currentVolume = 0F
        }
        val autoPlayType = resolveNetworkAutoPlayType(content)
        val playerViewBehavior = playerView.playerViewBehavior
        // The network rule is only updated when the behavior is still the BasicPlayerViewBehavior
        // set in init.
        if (playerViewBehavior is BasicPlayerViewBehavior) {
            playerViewBehavior.updateNetworkConnectionRule(autoPlayType)
        }
        playerView.setCachePolicy(2)
        playerView.setVisibilityFragment(fragment)
        playerView.fragmentResumed()

        // The player identifies the media by the video uuid. The tracking parameters use the
        // article's uuid and type plus any extra parameters from the view config.
        val mediaItem = SapiMediaItem().apply {
            mediaItemIdentifier =
                SapiMediaItemIdentifier.builder().id(this@ArticlePlayerVideoView.uuid).build()
            val additionalTrackingParams =
                ArticleTrackingUtils.createVSDKAdditionalParams(
                    content.uuid,
                    StringUtils.reportedType(content),
                    this@ArticlePlayerVideoView.articleViewConfig?.additionalTrackingParams ?: emptyMap()
                )
            mediaItemInstrumentation = SapiMediaItemInstrumentation(
                additionalTrackingdata = additionalTrackingParams
            )
            experienceName = videoConfig.experienceName
            customOptionsMap = videoConfig.customOptionsMap
        }

        playerView.setMediaSource(mediaItem)

        // Without a non-blank id, getPlayerId returns whatever the player view already holds.
        if (!articlePlayerId.isNullOrBlank()) {
            playerView.setPlayerId(articlePlayerId)
        }

        // Height is width divided by 1.7777778, about 16/9: a screen 1080 px wide gives 607 px.
        val videoViewLayoutParams = playerView.layoutParams
        videoViewLayoutParams.height =
            (playerView.resources.displayMetrics.widthPixels / 1.7777778f).toInt()
        playerView.layoutParams = videoViewLayoutParams

        val pictureInPictureAvailable =
            DeviceUtils.isPictureInPictureEnabled(context) && videoConfig.pictureInPictureEnabled
        // The picture-in-picture button exists only in the regular layout. It is shown only when
        // both the device and the config allow picture-in-picture and the type is LIGHT_BOX or
        // CUSTOM.
        if (experienceType != VideoExperienceType.INLINE) {
            regularBinding.articleUiSdkPictureInPicture.toVisibleOrGone(pictureInPictureAvailable && (experienceType == VideoExperienceType.LIGHT_BOX || experienceType == VideoExperienceType.CUSTOM))
        }
    }

    /**
     * Recomputes the same 16/9 height from the new screen width.
     */
    override fun onOrientationChanged() {
        val videoViewLayoutParams = playerView.layoutParams
        videoViewLayoutParams.height =
            (resources.displayMetrics.widthPixels / 1.7777778f).toInt()
        playerView.layoutParams = videoViewLayoutParams
    }

    override fun onResume() {
        playerView.fragmentResumed()
    }

    override fun onPause() {
        playerView.fragmentPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that init added.
        playerView.removePlayerViewEventListener(this)
    }

    override fun onAudioChanged(
        currentPositionMs: Long,
        voluemBegin: Float,
        volumeEnd: Float
    ) {
        super<PlayerViewEventListener>.onAudioChanged(
            currentPositionMs,
            voluemBegin,
            volumeEnd
        )
        // The end volume becomes the state that updateSubtitleVisibility reads.
        currentVolume = volumeEnd
        updateSubtitleVisibility()
    }

    override fun onCaptionTracksDetection(mediaTracks: MutableList<MediaTrack>?) {
        super<PlayerViewEventListener>.onCaptionTracksDetection(mediaTracks)
        // Uses the first detected track; a null or empty list passes null to the player.
        val captionLanguage: MediaTrack? = mediaTracks?.firstOrNull()
        playerView.player?.updateWithMediaTrack(captionLanguage)
        updateSubtitleVisibility()
    }

    override fun onClick(v: View?) {
        // The picture-in-picture button docks directly. Any other click comes from the player view
        // or the play orb: it is logged first and then routed by experience type, and nothing
        // happens when content is null.
        if (v?.id == R.id.article_ui_sdk_picture_in_picture) {
            dockVideo()
        } else {
            content?.let {
                ArticleTrackingUtils.logArticleVideoClick(
                    it.uuid,
                    StringUtils.reportedType(it),
                    StringUtils.reportedContentType(it),
                    it.requestId,
                    articleViewConfig?.additionalTrackingParams
                )

                when (experienceType) {
                    VideoExperienceType.LIGHT_BOX -> {
                        launchLightBox(it.videoUuid, false)
                    }
                    VideoExperienceType.CUSTOM -> {
                        // A missing listener, or a weak reference that has been cleared, counts as
                        // not overriding, so the lightbox opens.
                        val shouldOverrideClicks =
                            articleActionListener?.get()?.onVideoClicked(
                                it,
                                context,
                                playerView
                            ) ?: false
                        if (!shouldOverrideClicks) {
                            launchLightBox(it.videoUuid, false)
                        }
                    }
                    else -> {
                    } // inline does nothing
                }
            }
        }
    }

    /**
     * A volume of 0 shows subtitles and 0.5 hides them. Values outside both cases, such as the
     * initial -1 or anything between 0 and 0.0001, leave visibility unchanged.
     */
    private fun updateSubtitleVisibility() {
        when {
            currentVolume == 0f -> subtitleView.visibility = View.VISIBLE
            currentVolume in volumeRange -> subtitleView.visibility = View.INVISIBLE
        }
    }

    private fun dockVideo() {
        content?.let {
            when (experienceType) {
                // The lightbox is asked for picture-in-picture only when no player view is already
                // in it.
                VideoExperienceType.LIGHT_BOX -> launchLightBox(
                    it.videoUuid,
                    !(playerView.playerViewBehavior?.isAnyPlayerViewInPiP() ?: false)
                )
                VideoExperienceType.CUSTOM -> {
                    articleActionListener?.get()?.onVideoDocked(
                        it,
                        context,
                        playerView,
                        aspectRatio = aspectRatio
                    )
                }
                else -> {
                } // inline does nothing
            }
        }
    }

    /**
     * Registers the current player, if any, in PlayerRepository and passes this view's player id
     * before starting the activity. The lightbox always gets AUTO_PLAY_ALWAYS, whatever the
     * configured autoplay.
     */
    private fun launchLightBox(uuid: String?, isPipEnabled: Boolean) {
        val inputOptions = InputOptions.builder().videoUUid(uuid)
            .experienceName(videoConfig.experienceName)
            .customOptions(videoConfig.customOptionsMap)
            .build()
        player?.let { PlayerRepository.putPlayer(it) }
        val intent =
            LightBoxActivity.create(context, NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS, inputOptions, getPlayerId(), isPipEnabled)
        context.startActivity(intent)
    }

    override fun onReportImpression() {
        super.onReportImpression()
        impressionReported = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun onDetachedFromWindow() {
        // Tracking stops before the superclass detaches, the reverse of the attach order.
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onSizeAvailable(width: Long, height: Long) {
        super<PlayerViewEventListener>.onSizeAvailable(width, height)
        // The player passes width first, so the ratio is height over width: 1920 × 1080 gives
        // about 0.56. A width of 0 yields Infinity or NaN rather than an exception, and that
        // value reaches onVideoDocked.
        aspectRatio = (height.toFloat() / width.toFloat())
    }

    companion object {
        /**
         * The lower bound sits just above 0, so a volume of exactly 0 is handled only by the muted
         * branch.
         */
        private val volumeRange = 0.0001f..1f
    }
}
