package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A [PlayerViewBehavior] that plays the view's player when every registered rule lets it (and the
 * network auto-play setting allows it) and pauses it when a rule asks. Rules follow the bound player
 * and the view's attach state. With an activity and a [KeepScreenOnSpec], the screen is kept on by
 * a [KeepScreenOnRule].
 */
open class BaseAutoManagedPlayerViewBehavior(
    val playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>?,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec?,
    activity: Activity?
) : PlayerViewBehavior, AutoManagedPlayerViewBehavior {

    private val rules = CopyOnWriteArrayList<AutoManagedPlayerViewBehavior.Rule>()
    private var player: VDMSPlayer? = null

    var fragmentRef: WeakReference<Fragment>? = fragmentRef
        private set

    val backgroundAudioPreferenceManager = BackgroundAudioPreferenceManager()

    /** The network auto-play setting; null until [updateNetworkConnectionRule] sets one. */
    var networkAutoPlayConnectionRule: NetworkAutoPlayConnectionRule? = null
        private set

    val defaultNetworkAutoPlayConnectionRuleType = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS

    val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls =
        object : AutoManagedPlayerViewBehavior.AutoPlayControls {
            override fun play() {
                val player = player ?: return
                if (rules.all { it.videoCanPlay() } && networkAllowsAutoPlay()) player.play()
            }

            override fun pause() {
                player?.pause()
            }
        }

    init {
        if (activity != null && keepScreenOnSpecAttrOverride != null) {
            registerRule(KeepScreenOnRule(activity, keepScreenOnSpecAttrOverride))
        }
    }

    fun registerRule(rule: AutoManagedPlayerViewBehavior.Rule) {
        if (rules.addIfAbsent(rule)) {
            rule.bind(player)
            if (playerView.isAttachedToWindow) rule.onViewAttachedToWindow(playerView)
        }
    }

    fun unregisterRule(rule: AutoManagedPlayerViewBehavior.Rule) {
        if (rules.remove(rule)) {
            rule.onViewDetachedFromWindow(playerView)
            rule.bind(null)
        }
    }

    open fun setFragmentRef(fragmentRef: WeakReference<Fragment>?) {
        this.fragmentRef = fragmentRef
    }

    fun updateNetworkConnectionRule(type: NetworkAutoPlayConnectionRule.Type) {
        networkAutoPlayConnectionRule = NetworkAutoPlayConnectionRule(type)
    }

    private fun networkAllowsAutoPlay(): Boolean =
        when (networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType) {
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS -> true
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER -> false
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI -> {
                val cm = playerView.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                cm != null && !cm.isActiveNetworkMetered
            }
        }

    override fun onPlayerBound(player: VDMSPlayer?) {
        this.player = player
        rules.forEach { it.bind(player) }
    }

    override fun onViewAttachedToWindow() = onAttachedToWindow()

    override fun onViewDetachedFromWindow() = onDetachedFromWindow()

    /** The player view was attached to its window: the rules follow it. */
    open fun onAttachedToWindow() {
        rules.forEach { it.onViewAttachedToWindow(playerView) }
    }

    /** The player view was detached from its window. */
    open fun onDetachedFromWindow() {
        rules.forEach { it.onViewDetachedFromWindow(playerView) }
    }
}
