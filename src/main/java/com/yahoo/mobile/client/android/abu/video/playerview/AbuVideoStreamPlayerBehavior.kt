package com.yahoo.mobile.client.android.abu.video.playerview

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.BackgroundAudioPreferenceManager
import com.dratemex.mobile.client.android.player.ui.behaviors.FragmentLifecycleRule
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.yahoo.mobile.client.android.abu.video.VideoSettings
import java.lang.ref.WeakReference

/**
 * Plays the video of a player view in a stream by rules: the stream may play ([canPlay]), the
 * network allows auto-play, the holding fragment is resumed and visible, and (unless the stream
 * rule is disabled) the view is the first of its pool fully visible below [screenTopY]. Each rule
 * change plays or pauses; starting one view's playback pauses the others of the pool.
 */
class AbuVideoStreamPlayerBehavior(
    private val playerView: AbuPlayerView
) : PlayerViewBehavior, AutoManagedPlayerViewBehavior {

    /** Told when this behavior's view gets its player. */
    interface OnBindListener {
        fun onBindPlayer(playerView: AbuPlayerView)
    }

    private var player: VDMSPlayer? = null
    private var playerViewPool: PlayerViewWeakReferencePool? = null
    private var onBindListener: OnBindListener? = null
    private var networkConnectionRule: NetworkAutoPlayConnectionRule.Type = VideoSettings.getNetworkConnectionType()
    private var streamRuleEnabled = true
    private var attached = false
    private var fragmentLifecycleRule: FragmentLifecycleRule? = null
    private val backgroundAudioPreferenceManager = BackgroundAudioPreferenceManager()
    private val tempRect = Rect()

    /** A short label of the bound item, for logs. */
    var debugInfo: String = ""
        private set

    val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls =
        object : AutoManagedPlayerViewBehavior.AutoPlayControls {
            override fun play() {
                if (videoCanPlay()) {
                    pauseOthersInPool()
                    player?.play()
                }
            }

            override fun pause() {
                player?.pause()
            }
        }

    var canPlay: Boolean = true
        set(value) {
            field = value
            applyRules()
        }

    /** The top of the visible area on screen; a stream view above it does not count as visible. */
    var screenTopY: Int = 0

    var fragmentRef: WeakReference<Fragment>? = null
        set(value) {
            field = value
            fragmentLifecycleRule = value?.let {
                FragmentLifecycleRule(it, autoPlayControls, backgroundAudioPreferenceManager)
            }
        }

    /**
     * Joins [pool] (the views of one stream) and gives the view a player if it has none;
     * [listener] hears of each player bound.
     */
    fun setup(pool: PlayerViewWeakReferencePool, listener: OnBindListener) {
        playerViewPool = pool
        onBindListener = listener
        pool.add(playerView)
        if (playerView.player == null) {
            playerView.bind(VDMSPlayerImpl(playerView.context))
        } else {
            listener.onBindPlayer(playerView)
        }
    }

    fun updateNetworkConnectionRule(type: NetworkAutoPlayConnectionRule.Type) {
        networkConnectionRule = type
    }

    /** The view plays whenever the other rules allow, wherever it is in its stream. */
    fun disableStreamRule() {
        streamRuleEnabled = false
    }

    fun setDebugInfo(info: String) {
        debugInfo = info
    }

    fun fragmentPaused() {
        fragmentLifecycleRule?.fragmentPaused() ?: autoPlayControls.pause()
    }

    fun fragmentResumed() {
        fragmentLifecycleRule?.fragmentResumed() ?: autoPlayControls.play()
    }

    override fun onPlayerBound(player: VDMSPlayer?) {
        this.player = player
        if (player != null) {
            onBindListener?.onBindPlayer(playerView)
            applyRules()
        }
    }

    override fun onViewAttachedToWindow() {
        attached = true
        applyRules()
    }

    override fun onViewDetachedFromWindow() {
        attached = false
        autoPlayControls.pause()
    }

    private fun applyRules() {
        if (videoCanPlay()) autoPlayControls.play() else autoPlayControls.pause()
    }

    private fun videoCanPlay(): Boolean =
        attached && canPlay && networkAllowsPlay() &&
            fragmentLifecycleRule?.videoCanPlay() != false &&
            (!streamRuleEnabled || isFirstVisibleInPool())

    private fun networkAllowsPlay(): Boolean = when (networkConnectionRule) {
        NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS -> true
        NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER -> false
        NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI -> isOnWifi(playerView.context)
    }

    private fun isOnWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /** Without a pool the view counts as first; first means topmost on screen. */
    private fun isFirstVisibleInPool(): Boolean {
        val pool = playerViewPool ?: return true
        var first: android.view.View? = null
        var firstTop = Int.MAX_VALUE
        pool.iterator().forEach { ref ->
            val view = ref.get() ?: return@forEach
            if (view.isAttachedToWindow && view.getGlobalVisibleRect(tempRect) &&
                tempRect.top >= screenTopY && tempRect.height() == view.height && tempRect.top < firstTop
            ) {
                first = view
                firstTop = tempRect.top
            }
        }
        return first === playerView
    }

    private fun pauseOthersInPool() {
        playerViewPool?.iterator()?.forEach { ref ->
            val view = ref.get()
            if (view != null && view !== playerView) view.player?.pause()
        }
    }
}
