/*
 * Builds and owns one ExoPlayer-based player, together with its data source chain, load control,
 * track selection and optional IMA ads loader. The constructor resolves the override flags against
 * PlayerConfig. It then builds the HTTP stack and media source factory, picks a load control and
 * attaches the surface listener, and finishes by calling initializePlayer, which creates the track
 * selector and the player wrapper. Surfaces reach the player through the PlaybackSurface listener
 * or prepareToPlay, and listener callbacks record the bitrate, first-frame and format state.
 * releasePlayer tears things down in order: ads loader, listeners, player, surfaces, then pending
 * main-thread callbacks.
 */
package com.dratemex.mobile.client.android.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Surface

import androidx.annotation.Size
import androidx.annotation.VisibleForTesting

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.ext.okhttp.YOkHttpDataSourceFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.extensions.CustomAbrTrackSelector
import com.dratemex.mobile.client.android.player.extensions.DataSourceFactoryProvider
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayerWrapper
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface
import com.yahoo.video.abr.AbrAnalytics
import com.yahoo.video.abr.BandwidthEstimator
import com.yahoo.video.abr.BufferMonitor
import com.yahoo.video.abr.SwitchManager

import okhttp3.OkHttpClient

/**
 * Wrapper class over the base [ExoPlayer] that manages its initialization and sets the base
 * VDMS configuration options for the playback of content.
 *
 */
@InternalApi
open class SimpleVDMSPlayer : ExoplayerListenerAdapter {
    /**
     * Assigned only by initializePlayer; prepareToPlay, setRepeat and bufferSize check
     * isPlayerInitialized before touching it.
     */
    lateinit var player: VDMSExoPlayerWrapper
    /**
     * Built in the constructor before initializePlayer runs, because initializePlayer hands it to
     * both SwitchManager.Factory and the player.
     */
    private lateinit var loadControl: LoadControl
    /**
     * Holds either a CustomAbrTrackSelector or a DefaultTrackSelector, depending on
     * useCustomAdaption; mappingTrackSelector exposes it.
     */
    lateinit var trackSelector: DefaultTrackSelector
    lateinit var mPlayerConfig: PlayerConfig
    private lateinit var context: Context
    private lateinit var safeExoPlayerListenerAdapter: SafeExoPlayerListenerAdapter
    /**
     * Bound to the main looper and passed to SwitchManager.Factory; releasePlayer drops everything
     * still queued on it.
     */
    lateinit var mainHandler: Handler
    /**
     * Created lazily by getAdsLoader and rebuilt there after releaseAdsLoader.
     */
    lateinit var adsLoader: AdsLoader
    lateinit var mediaSourceFactory: DefaultMediaSourceFactory
    var playbackSurfaceLocal: PlaybackSurface? = null
    var mPlaybackSurfaceListener: PlaybackSurface.Listener? = null
    /**
     * A null value means no surfaces are attached; prepareToPlay uses this to decide whether to
     * fetch them from the playback surface.
     */
    private var surfaces: Array<Surface>? = null
    val isAdsLoaderInitialized: Boolean get() = ::adsLoader.isInitialized
    val isPlayerInitialized: Boolean get() = ::player.isInitialized

    private var videoCacheManager: VideoCacheManager? = null
    /**
     * Set by releaseAdsLoader so the next getAdsLoader call builds a fresh loader instead of
     * reusing the released one.
     */
    private var adsLoaderReleased: Boolean = false
    /**
     * Becomes true in onRenderedFirstFrame.
     */
    var renderedFirstFrame: Boolean = false

    var bandwidthEstimator: BandwidthEstimator? = null
    var bandwidthMeter: DefaultBandwidthMeter? = null
    /**
     * Latest bitrate reported by onBandwidthSample; stays 0 until the first sample arrives.
     */
    var estimatedBitrate: Long = 0
    var mMediaSource: MediaSource? = null
    var videoFormat: Format? = null
    var isContentProtectedLocal: Boolean = false
    /**
     * Starts as the shared default client and is replaced when the constructor receives a client.
     */
    private var okHttpClient: OkHttpClient = PlayerConfig.DEFAULT.okHttpClient
    private var useCustomAdaption: Boolean = false
    var maxBitrateBps: Int = -1

    /**
     * Force creating with it's secondary constructor
     */
    @VisibleForTesting
    internal constructor()

    /**
     * Creates this class.
     *
     * @param context Context
     * @param playbackSurface PlaybackSurface rendering surface
     * @param playerConfig PlayerConfig player configuration parameters
     * @param forceCustomAdaption int custom adaptive player
     * @param forceCustomBandwidthMeter int custom bandwidth meter
     * @param forceCustomLoadControl int custom load control
     * @param videoCacheManager VideoCacheManager
     */
    constructor(
            context: Context,
            playbackSurface: PlaybackSurface?,
            playerConfig: PlayerConfig,
            forceCustomAdaption: Int,
            forceCustomBandwidthMeter: Int,
            forceCustomLoadControl: Int,
            videoCacheManager: VideoCacheManager?,
            okHttpClient: OkHttpClient?
    ) {
        this.context = context
        // Main-looper handler, so callbacks posted through it run on the UI thread.
        this.mainHandler = Handler(Looper.getMainLooper())
        this.mPlayerConfig = playerConfig

        /* forceCustomAdaption 0 disables and 1 enables custom adaption, any other value
         * uses the value from the player config
         */
        useCustomAdaption = playerConfig.isUseCustomAdaption
        // Only 0 and 1 override the config; for example, forceCustomAdaption = 2 keeps
        // playerConfig.isUseCustomAdaption.
        when (forceCustomAdaption) {
            0 -> useCustomAdaption = false
            1 -> useCustomAdaption = true
        }

        // The stored client is a copy with the player interceptor added. On the next line,
        // okHttpClient is the constructor parameter, so the shared default receives the caller's
        // client as given, and later instances start from it.
        okHttpClient?.let {
            this.okHttpClient = it.newBuilder()
                    .addInterceptor(PlayerOkHttpInterceptor.getInstance().interceptor).build()
            PlayerConfig.DEFAULT.okHttpClient = okHttpClient
        }

        // Computed once per process and cached in the companion object.
        val userAgent = SimpleVDMSPlayer.getUserAgent(this.context)

        // The two empty header maps and this instance go to the factory; the user agent is then
        // set on it.
        val okHttp: OkHttpDataSource.Factory = YOkHttpDataSourceFactory(this.okHttpClient,
                LinkedHashMap<String, String>(), this, LinkedHashMap<String, String>())
        okHttp.setUserAgent(userAgent)

        // Requests flow media source factory, then DefaultDataSource, then the pre-cache layer,
        // then OkHttp. DefaultDataSource serves local schemes itself and hands network URIs to the
        // upstream factory.
        val preCachedDataSourceFactory = PreCachedDataSourceFactory(context, okHttp,
                videoCacheManager)
        val defaultDataSourceFactory = DefaultDataSource.Factory(this.context,
                preCachedDataSourceFactory)
        // The provider lambda runs only when a media item with an ads configuration is prepared,
        // so by then initializePlayer has already set player for getAdsLoader.
        mediaSourceFactory = DefaultMediaSourceFactory(defaultDataSourceFactory)
                .setAdsLoaderProvider { adsConfiguration ->
                    getAdsLoader(adsConfiguration)
                }

        /* forceCustomLoadControl 0 disables and 1 enables custom load control, any other value
         * uses the value from the player config
         */
        var useCustomLoadControl = playerConfig.isUseCustomLoadControl
        // Same rule as for adaption: 0 forces off, 1 forces on, any other value keeps the config
        // value.
        when (forceCustomLoadControl) {
            0 -> useCustomLoadControl = false
            1 -> useCustomLoadControl = true
        }
        // DefaultBandwidthMeter, whose estimate also feeds the custom load control's buffer monitor
        bandwidthMeter = DefaultBandwidthMeter.Builder(this.context).build()
        // Reads bandwidthMeter on every call, so the buffer monitor always sees the meter's
        // current estimate rather than a snapshot.
        bandwidthEstimator = BandwidthEstimator { bandwidthMeter!!.bitrateEstimate }

        /**
         * Two types of buffer controls are supported,
         * ExoplayerBufferControl (default),
         * Implementation of ExoPlayer librarys DefaultLoadControl class and
         * YahooBufferControl (buffer monitor),.
         * Custom logic for buffering implemented based on bandwidth estimation.
         */
        loadControl = when {
            useCustomLoadControl -> {
                // Buffer thresholds come from the config in milliseconds, and the estimator lets
                // buffering react to measured bandwidth.
                object : BufferMonitor(playerConfig.exoMinBufferMs, playerConfig.exoMaxBufferMs,
                        playerConfig.exoBufferForPlaybackMs,
                        playerConfig.exoBufferForPlaybackAfterRebufferMs,
                        bandwidthEstimator) {
                    override fun retainBackBufferFromKeyframe(): Boolean {
                        // Override method to return whether backbuffer should be retained beyond
                        // last keyframe.
                        return playerConfig.isRetainBackBufferFromKeyframeEnabled
                    }
                }
            }
            else -> {
                // This branch uses the library's default buffer durations; the config's exo buffer
                // values are not applied here.
                object : DefaultLoadControl() {
                    override fun retainBackBufferFromKeyframe(): Boolean {
                        // Override method to return whether backbuffer should be retained beyond
                        // last keyframe.
                        return playerConfig.isRetainBackBufferFromKeyframeEnabled
                    }
                }
            }
        }

        mPlayerConfig.DRMLicenseUrl

        initPlaybackSurface(playbackSurface)

        this.videoCacheManager = videoCacheManager

        // Runs last because it needs loadControl, bandwidthMeter, mediaSourceFactory and context,
        // which are all assigned above.
        initializePlayer()
    }

    /**
     * Reuses a single IMA loader across playbacks and builds a new one only when none exists yet
     * or the last one was released. It rebinds the loader to the current player on every call.
     */
    open fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration?): AdsLoader? {
        // The ads loader is reused for multiple playbacks.
        if (!isAdsLoaderInitialized || adsLoaderReleased) {
            adsLoader = ImaAdsLoader.Builder(context).build()
            adsLoaderReleased = false
        }
        adsLoader.setPlayer(player)
        return adsLoader
    }

    /**
     * Initializes the surface listener callbacks.
     *
     * @param playbackSurface custom implementation of PlaybackSurface
     */
    private fun initPlaybackSurface(playbackSurface: PlaybackSurface?) {
        this.playbackSurfaceLocal = playbackSurface
        if (playbackSurface != null) {
            this.mPlaybackSurfaceListener = createSurfaceListener()
            playbackSurface.addListener(this.mPlaybackSurfaceListener)
            // The surface stays invalid until onRenderedFirstFrame marks it valid.
            playbackSurface.setIsValid(false)
        }
    }

    /**
     * Seeks the underlying player (ExoPlayer) and sets the surfaces if none are set yet.
     *
     * @param startTime videoStartPosition
     */
    open fun prepareToPlay(videoIndex: Int, startTime: Long) {
        // Does nothing at all, not even the seek, when no player exists.
        if (!isPlayerInitialized) {
            return
        }

        // The seek happens before surfaces are attached, so the first frame decoded can target
        // them once they are set.
        player.seekTo(videoIndex, startTime)

        // Surfaces already delivered by the surface listener are kept; the playback surface is
        // queried only when none are set.
        if (surfaces == null) {
            val playbackSurface = playbackSurfaceLocal
            if (playbackSurface != null) {
                setSurfaces(playbackSurface.surfaces)
            }
        }
    }

    /**
     * Always seeks within window index 0.
     */
    fun prepareToPlay(seekTime: Long) {
        prepareToPlay(0, seekTime)
    }

    /**
     * Clears the current [Surface]s and marks the playback surface as invalid.
     */
    fun blockingClearSurface() {
        // Nulling the field first means the player receives null, which detaches every video
        // surface; prepareToPlay will then fetch them again.
        surfaces = null
        player.setVideoSurfaces(surfaces)
        playbackSurfaceLocal?.setIsValid(false)
    }

    /**
     * Creates a data source factory.
     *
     * @return [DataSourceFactoryProvider]
     */
    fun createDataSourceFactoryProvider(): DataSourceFactoryProvider {

        // Builds a new provider on each call from the current client, bandwidth meter, cache
        // manager, MP4 cache size and cached user agent.
        return DataSourceFactoryProvider(this.okHttpClient, this.context,
                this.bandwidthMeter, this, this.videoCacheManager,
                this.mPlayerConfig.mp4CacheSize, SimpleVDMSPlayer.getUserAgent(this.context))
    }

    /**
     * Creates a simpleExoPlayer.
     * @param context context
     * @param trackSelector DefaultTrackSelector
     * @param loadControl LoadControl
     * @return [VDMSExoPlayerWrapper]
     */
    open fun createSimpleExoplayer(context: Context,
                                   trackSelector: TrackSelector,
                                   loadControl: LoadControl,
                                   extensionRendererMode: Int): VDMSExoPlayerWrapper {

        val rendererFactory = VDMSDefaultRenderersFactory(context,
                extensionRendererMode, mPlayerConfig)

        // The wrapper shares the same bandwidth meter and media source factory, so the ABR logic,
        // the buffer estimator and the player all read one bandwidth estimate.
        return VDMSExoPlayerWrapper(context, rendererFactory, trackSelector, loadControl,
                this.bandwidthMeter, mediaSourceFactory)
    }

    /**
     * Creates the PlaybackSurface.Listener that sets and clears the player surfaces.
     *
     * @return [PlaybackSurface.Listener]
     */
    open fun createSurfaceListener(): PlaybackSurface.Listener? {
        // Creation attaches the new surfaces; destruction clears all surfaces regardless of which
        // array is passed.
        return object : PlaybackSurface.Base() {
            override fun onSurfacesCreated(@Size(max = 4) surface: Array<Surface>) {
                setSurfaces(surface)
            }

            override fun onSurfacesDestroyed(@Size(max = 4) surface: Array<Surface>) {
                blockingClearSurface()
            }
        }
    }

    /**
     * Creates the track selector and the underlying ExoPlayer instance.
     */
    fun initializePlayer() {
        val loadControl = this.loadControl
        val trackSelectionFactory: ExoTrackSelection.Factory
        // Custom adaption uses SwitchManager with the config's quality-switch timings, the shared
        // load control and the analytics mode. Otherwise the library's AdaptiveTrackSelection is
        // used.
        if (this.useCustomAdaption) {
            trackSelectionFactory = SwitchManager.Factory(this.mainHandler,
                    this,
                    this.bandwidthMeter,
                    this.mPlayerConfig.exoMaxInitialBitrate,
                    this.mPlayerConfig.exoMinDurationForQualityIncrease,
                    this.mPlayerConfig.exoMinDurationForQualityIncreaseAfterRebuffer,
                    this.mPlayerConfig.exoMaXDurationForQualityDecrease,
                    this.mPlayerConfig.exoMinDurationToRetainAfterDiscard,
                    loadControl,
                    this.mPlayerConfig.abrAnalyticsMode)

            Log.d(SimpleVDMSPlayer.logTag, "Custom Adaption:Default BandwidthMeter")
        } else {
            trackSelectionFactory = AdaptiveTrackSelection.Factory()
        }

        this.trackSelector = when {
            this.useCustomAdaption -> {
                CustomAbrTrackSelector(trackSelectionFactory)
            }
            else -> DefaultTrackSelector(this.context, trackSelectionFactory)
        }

        // Extension renderers are off, so only the renderers built into the platform and library
        // are used.
        this.player = createSimpleExoplayer(context, trackSelector, loadControl,
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
        // One adapter serves as both the player listener and the video frame metadata listener;
        // releasePlayer detaches it from both roles.
        safeExoPlayerListenerAdapter = SafeExoPlayerListenerAdapter(this)
        this.player.addListener(safeExoPlayerListenerAdapter)
        this.player.setVideoFrameMetadataListener(safeExoPlayerListenerAdapter)

        // Playback does not start by itself after prepare; a caller must set playWhenReady.
        this.player.setPlayWhenReady(false)
    }

    fun setSurfaces(@Size(max = 4) surface: Array<Surface>?) {
        // Storing the array, including null, is what prepareToPlay later checks.
        this.surfaces = surface
        player.setVideoSurfaces(surfaces)
    }

    fun releasePlayer() {
        // The ads loader is released while the player still exists, before the player itself is
        // released.
        releaseAdsLoader()

        safeExoPlayerListenerAdapter.release()
        player.removeListener(safeExoPlayerListenerAdapter)
        player.clearVideoFrameMetadataListener(safeExoPlayerListenerAdapter)
        player.release()

        // Clearing and deleting player surfaces field
        val surfaces = this.surfaces
        if (surfaces != null) {
            // Each surface is released and the field is cleared, so a later prepareToPlay would
            // query the playback surface again.
            surfaces.forEach {
                if (it != null) {
                    it.release()
                }
            }
            this.surfaces = null
        }

        // Releasing the playback surface
        playbackSurfaceLocal?.release()
        // A null token removes every callback and message queued on this handler, including those
        // posted by SwitchManager.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun releaseAdsLoader() {
        // Skipped if no loader was ever built; otherwise the flag forces getAdsLoader to rebuild.
        if (isAdsLoaderInitialized) {
            adsLoader.release()
            adsLoaderReleased = true
        }
    }

    fun setRepeat(repeat: Boolean) {
        if (!isPlayerInitialized) {
            return
        }

        // REPEAT_MODE_ALL loops the whole playlist, not a single item.
        player.setRepeatMode(if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF)
    }

    override fun onSelectedTrackUpdated(abrAnalytics: AbrAnalytics) {
    }

    override fun onBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        // Only the latest bitrate is kept; elapsedMs and bytes are dropped.
        estimatedBitrate = bitrate
    }

    override fun onRenderedFirstFrame() {
        // Reverses the invalid mark set by initPlaybackSurface and blockingClearSurface once a
        // frame is actually drawn.
        playbackSurfaceLocal?.setIsValid(true)

        renderedFirstFrame = true
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData) {
        // Any non-audio load that carries trackSelectionData counts, not only video loads.
        // trackFormat may be null, and then videoFormat becomes null too.
        if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || (mediaLoadData.trackType != C.TRACK_TYPE_AUDIO && mediaLoadData.trackSelectionData != null)) {
            // With a null trackFormat, this logs "null".
            Log.d(logTag, "Bitrate switch to " + mediaLoadData.trackFormat?.bitrate)
            videoFormat = mediaLoadData.trackFormat
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Passes the dimensions, the rotation the decoder did not apply, and the pixel aspect
        // ratio, so the surface can size and rotate its output.
        playbackSurfaceLocal?.setContentFormat(videoSize.width,
                videoSize.height,
                videoSize.unappliedRotationDegrees,
                videoSize.pixelWidthHeightRatio)
    }

    open fun setupAdLoaderProvider() {
        // Installs the same provider as the constructor; subclasses can override it.
        mediaSourceFactory.setAdsLoaderProvider { adsConfiguration ->
            getAdsLoader(adsConfiguration)
        }
    }

    companion object {
        const val VIDEO = "video"
        const val AUDIO = "audio"
        const val TEXT = "text"
        const val CAE608 = "cea-608"
        /**
         * Shared by all instances in the process and filled on the first getUserAgent call.
         */
        private var userAgent = ""
        private val logTag = "SimpleVDMSPlayer"
        /**
         * Converts milliseconds to microseconds; for example, 5 ms × 1000 = 5000 µs.
         */
        const val MILL_TO_MICRO_FACTOR = 1000

        private fun getUserAgent(context: Context): String {
            // Produce a user agent string based on application name and version, that can then be
            // passed as part of the HTTP request.
            if (TextUtils.isEmpty(userAgent)) {
                // The library helper combines the app name and version with the platform release
                // and the library version.
                userAgent = Util.getUserAgent(context, "Android-VideoSdk")
            }
            return userAgent
        }

        // File extensions
        const val EXT_DASH = "mpd"
        /**
         * Extensions for DASH manifests, HLS playlists and WebVTT subtitles.
         */
        const val EXT_HLS = "m3u8"
        const val VTT = "vtt"
    }

    /*
     *  Getting player class attributes methods
     */

    val bufferSize: Long
        get() = if (isPlayerInitialized) {
            // Milliseconds of media buffered ahead of the playhead; for example, a buffered
            // position of 12000 and a current position of 9500 give 2500.
            player.bufferedPosition - player.currentPosition
        } else {
            0
        }

    /**
     * Returns the track selector itself, typed as its MappingTrackSelector parent.
     */
    val mappingTrackSelector: MappingTrackSelector
        get() = trackSelector
}
