package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.util.AttributeSet
import androidx.annotation.FloatRange
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import java.lang.ref.WeakReference

/**
 * PlayerView behavior that implements some basic rules to automatically play or pause video based
 * on certain activity/fragment lifecycle events ([android.app.Activity] or [androidx.fragment.app.Fragment]
 * of choice). In effect, it provides a minimal sane default behavior.
 *
 * @see AutoManagedPlayerViewBehavior
 * @see AutoManagedPlayerViewBehavior.Rule
 *
 * @param playerView the [PlayerView] instance this behavior will be associated with.
 * @param attrs optional inflated [AttributeSet] from a view inflated from a layout.
 * @param fragmentRef (Optional) weak-reference to the fragment containing the video being played.
 * @param keepScreenOnSpecAttrOverride as an alternative way to set KeepScreenOnPolicy
 * @param activity optional reference to activity (determined by default method)
 */
open class BasicPlayerViewBehavior @JvmOverloads constructor(
        playerView: PlayerView,
        attrs: AttributeSet?,
        fragmentRef: WeakReference<Fragment>? = null,
        keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
        activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : BaseAutoManagedPlayerViewBehavior(playerView, attrs, fragmentRef, keepScreenOnSpecAttrOverride, activity) {
    val activityLifecycleRule: ActivityLifecycleRule =
            ActivityLifecycleRule(autoPlayControls, backgroundAudioPreferenceManager)

    /**
     * Stays null until setFragmentRef gets a non-null reference. Each call builds a new rule
     * rather than reusing the old one.
     */
    var fragmentLifecycleRule: FragmentLifecycleRule? = null

    val viewVisibilityRule: ViewVisibilityRule = ViewVisibilityRule(autoPlayControls)

    val audioManagingRule = AudioManagingRule(autoPlayControls, playerView.playbackUseCase, playerView.context)

    /**
     * Only these three rules are registered when the object is built. The fragment rule is added
     * only through setFragmentRef.
     */
    init {
        // Register the default rules
        registerRule(activityLifecycleRule)
        registerRule(viewVisibilityRule)
        registerRule(audioManagingRule)
    }

    /**
     * Any fragment rule registered earlier is unregistered first, so rules for two fragments never
     * gate playback together.
     */
    override fun setFragmentRef(fragmentRef: WeakReference<Fragment>?) {
        fragmentLifecycleRule?.let {
            unregisterRule(it)
        }
        if (fragmentRef == null) {
            super.setFragmentRef(null)
        } else {
            // The new rule is stored and the base reference updated before the rule is registered.
            val frl = FragmentLifecycleRule(fragmentRef, autoPlayControls, backgroundAudioPreferenceManager)
            fragmentLifecycleRule = frl
            super.setFragmentRef(fragmentRef)
            registerRule(frl)
        }
    }

    /**
     * Choose to override behavior when the view that is parent of the video player is scrolled off-screen
     * e.g. NestedScrollView containing view.
     *
     * @param percent a ratio between 0 and 1, inclusive, that determines when the player
     * will start playing or not.
     */
    fun updateScrollVisibilityRule(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
        // percent must be in 0..1. It sets how much of the view must be visible before playback is
        // allowed.
        viewVisibilityRule.updateRule(percent)
    }

    fun getNetworkAutoConnectionRuleType(): NetworkAutoPlayConnectionRule.Type {
        // Falls back to the default type when no network auto-play rule is set.
        return networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType
    }
}
