package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BaseAutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import java.lang.ref.WeakReference

/**
 * The player view of the unified player SDK. It makes its own player when media is set before one
 * is bound, starts it muted when asked, and follows the fragment it is shown in.
 */
open class UnifiedPlayerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : PlayerView(context, attrs, defStyleAttr, defStyleRes) {

    /** Whether a player bound to this view starts without sound. */
    var initializeMuted: Boolean = false
        set(value) {
            field = value
            if (value) player?.setAudioLevel(0f)
        }

    /** How the media of this view may be cached (0 none); kept for the players made here. */
    var cachePolicy: Int = 0
        @JvmName("updateCachePolicy") set

    fun setCachePolicy(policy: Int) {
        cachePolicy = policy
    }

    /** True while the bound player has no sound; without a player, whether it will start muted. */
    val isMuted: Boolean
        get() = player?.isMuted ?: initializeMuted

    /** The player this view made for itself; released when another player takes its place. */
    private var ownPlayer: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        val replaced = ownPlayer?.takeIf { it !== player }
        if (replaced != null) ownPlayer = null
        super.bind(player)
        replaced?.release()
        if (player != null && initializeMuted) player.setAudioLevel(0f)
    }

    override fun setMediaSource(mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        if (player == null) {
            val created = VDMSPlayerImpl(context)
            bind(created)
            ownPlayer = created
        }
        super.setMediaSource(mediaItems)
    }

    /** Plays [mediaItem] alone. */
    fun setMediaSource(mediaItem: MediaItem<*, *, *, *, *, *>) {
        setMediaSource(listOf(mediaItem))
    }

    /** The fragment whose visibility decides whether this view may play. */
    fun setVisibilityFragment(fragment: Fragment?) {
        (playerViewBehavior as? BaseAutoManagedPlayerViewBehavior)?.setFragmentRef(fragment?.let { WeakReference(it) })
    }

    /** The fragment holding this view was resumed; playback may start again. */
    fun fragmentResumed() {
        val behavior = playerViewBehavior as? BaseAutoManagedPlayerViewBehavior ?: return
        (behavior as? BasicPlayerViewBehavior)?.fragmentLifecycleRule?.fragmentResumed() ?: behavior.autoPlayControls.play()
    }

    /** The fragment holding this view was paused; playback pauses with it. */
    fun fragmentPaused() {
        val behavior = playerViewBehavior as? BaseAutoManagedPlayerViewBehavior
        val rule = (behavior as? BasicPlayerViewBehavior)?.fragmentLifecycleRule
        if (rule != null) rule.fragmentPaused() else pause()
    }

    fun pause() {
        player?.pause()
    }
}
