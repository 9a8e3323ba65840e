package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.google.android.exoplayer2.ui.AdViewProvider
import com.valsatec.mobile.client.android.opss.ui.OPSSViewProvider
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The view a [VDMSPlayer] plays in: video on a texture surface at the bottom, and the controls
 * (children implementing [IPlayerControl]) above it, bound to the same player. Media set before a
 * player is bound is handed to the player when it is.
 */
open class PlayerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), AdViewProvider {

    var player: VDMSPlayer? = null
        private set
    private var mediaItems: List<MediaItem<*, *, *, *, *, *>>? = null
    private val textureView = TextureView(context)
    private val surface = TextureSurface(textureView)
    private var controlsShown = true
    /** The alpha each control is fading in to, while its fade runs. */
    private val fadeTargets = WeakHashMap<View, Float>()
    /** The OPSS (player stats) overlay, built on the first OPSS gesture and moved with the bound player. */
    private var opssView: OPSSViewProvider? = null
    var playbackUseCase: PlaybackUseCase = PlaybackUseCase.VIDEO
    /** Whether a player bound here plays its items' ads, with this view as their [AdViewProvider]. */
    var isAdEnabled: Boolean = true
    var isCurrentlyInPip: Boolean = false

    init {
        addView(textureView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /** The id of the bound player, null without one. */
    val playerId: String?
        @JvmName("currentPlayerId") get() = player?.playerId

    fun getPlayerId(): String? = playerId

    /** Plays through the app's player kept under [playerId] ([PlayerRepository]), when there is one. */
    open fun setPlayerId(playerId: String?) {
        PlayerRepository.getPlayerById(playerId)?.let { bind(it) }
    }

    private val eventListeners = CopyOnWriteArraySet<PlayerViewEventListener>()

    /** Told of each player bound here and of attach and detach; set by the view's owner. */
    var playerViewBehavior: PlayerViewBehavior? = null
        set(value) {
            field = value
            value?.onPlayerBound(player)
        }

    /** [listener] gets the events of the player bound now and of each one bound later. */
    fun addPlayerViewEventListener(listener: PlayerViewEventListener) {
        if (eventListeners.add(listener)) player?.addVDMSPlayerListener(listener)
    }

    fun removePlayerViewEventListener(listener: PlayerViewEventListener) {
        if (eventListeners.remove(listener)) player?.removeVDMSPlayerListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playerViewBehavior?.onViewAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        playerViewBehavior?.onViewDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    /** Plays through [player] here from now on (null unbinds); the controls follow it. */
    open fun bind(player: VDMSPlayer?) {
        if (player === this.player) return
        this.player?.setPlaybackSurface(null)
        eventListeners.forEach { this.player?.removeVDMSPlayerListener(it) }
        opssView?.let { opss -> this.player?.let { opss.detachFromVDMSPlayer(it) } }
        this.player = player
        player?.setPlaybackSurface(surface)
        if (isAdEnabled) player?.setAdViewProvider(this)
        opssView?.let { opss -> player?.let { opss.attachToVDMSPlayer(it) } }
        eventListeners.forEach { player?.addVDMSPlayerListener(it) }
        playerViewBehavior?.onPlayerBound(player)
        controls(this).forEach { it.bind(player) }
        val items = mediaItems
        if (player != null && items != null) player.setSource(items)
        // An overlay left showing when the last player was released comes back for this one.
        if (player != null && DebugOverlayShowHelper.shouldShowOverlay()) showOpss()
    }

    /** The media to play: handed to the bound player now, or to the next one bound. */
    open fun setMediaSource(mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        this.mediaItems = mediaItems
        player?.setSource(mediaItems)
    }

    open fun clearMediaSource() {
        mediaItems = null
        player?.stop()
    }

    fun showControls(animate: Boolean) {
        controlsShown = true
        setControlsVisibility(View.VISIBLE, animate)
    }

    fun hideControls() {
        controlsShown = false
        setControlsVisibility(View.GONE, false)
    }

    /** Shows the OPSS overlay (stats of the bound player) after the OPSS gesture; nothing without a player. */
    fun showOpss() {
        val current = player ?: return
        val opss = opssView ?: OPSSViewProvider().also {
            it.enable(context)
            it.attachToVDMSPlayer(current)
            it.onInitialValues(current.currentObservedBitRateBps, current.currentIndicatedBitRateBps,
                current.bufferedDurationMs, current.currentMediaItem)
            opssView = it
        }
        opss.onShow()
    }

    override fun getAdViewGroup(): ViewGroup = this

    /** Shows or hides the views above the video; each keeps its own alpha (an overlay may be see-through). */
    private fun setControlsVisibility(visibility: Int, animate: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child === textureView) continue
            child.animate().cancel()
            fadeTargets.remove(child)?.let { child.alpha = it }
            if (animate && visibility == View.VISIBLE && child.visibility != View.VISIBLE) {
                val alpha = child.alpha
                child.alpha = 0f
                child.visibility = View.VISIBLE
                fadeTargets[child] = alpha
                child.animate().alpha(alpha).setDuration(200).withEndAction { fadeTargets.remove(child) }.start()
            } else {
                child.visibility = visibility
            }
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        controls(child).forEach { it.bind(player) }
    }

    private fun controls(view: View): List<IPlayerControl> {
        val found = ArrayList<IPlayerControl>()
        if (view is IPlayerControl) found.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            if (view !== this || view.getChildAt(i) !== textureView) found.addAll(controls(view.getChildAt(i)))
        }
        return found
    }

    /** The texture the player renders to, as a [PlaybackSurface]. */
    private class TextureSurface(private val textureView: TextureView) : PlaybackSurface, TextureView.SurfaceTextureListener {
        private val listeners = CopyOnWriteArraySet<PlaybackSurface.Listener>()
        private var current: Surface? = null
        private var valid = false
        private var videoWidth = 0
        private var videoHeight = 0

        init {
            textureView.surfaceTextureListener = this
            textureView.surfaceTexture?.let { current = Surface(it) }
        }

        override fun addListener(listener: PlaybackSurface.Listener?) {
            if (listener != null) listeners.add(listener)
        }

        override fun removeListener(listener: PlaybackSurface.Listener?) {
            listeners.remove(listener)
        }

        override fun getSurfaces(): Array<Surface> = current?.let { arrayOf(it) } ?: emptyArray()

        override fun setIsValid(valid: Boolean) {
            this.valid = valid
        }

        override fun setContentFormat(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            videoWidth = (width * pixelWidthHeightRatio).toInt()
            videoHeight = height
            fit()
        }

        /** Letterboxes the video inside the view, keeping its aspect ratio. */
        private fun fit() {
            val viewWidth = textureView.width.toFloat()
            val viewHeight = textureView.height.toFloat()
            if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0f || viewHeight == 0f) return
            val scale = minOf(viewWidth / videoWidth, viewHeight / videoHeight)
            val matrix = Matrix()
            matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2)
            textureView.setTransform(matrix)
        }

        override fun captureBitmap(capture: PlaybackSurface.BitmapCapture, size: Int) {
            val bitmap: Bitmap? = if (valid && textureView.isAvailable) {
                val scale = if (textureView.width > 0) size.toFloat() / maxOf(textureView.width, textureView.height) else 1f
                textureView.getBitmap(maxOf(1, (textureView.width * scale).toInt()), maxOf(1, (textureView.height * scale).toInt()))
            } else null
            capture.onBitmapCaptured(bitmap)
        }

        override fun release() {
            current?.let { surface ->
                listeners.forEach { it.onSurfacesDestroyed(arrayOf(surface)) }
                surface.release()
            }
            current = null
            valid = false
        }

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            val surface = Surface(texture)
            current = surface
            listeners.forEach { it.onSurfacesCreated(arrayOf(surface)) }
            fit()
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) = fit()

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            release()
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }
}
