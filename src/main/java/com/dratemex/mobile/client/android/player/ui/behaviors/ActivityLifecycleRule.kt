/*
 * Ties automatic playback to the lifecycle of the activity that hosts the player view. Attaching
 * the view registers this object for application-wide activity callbacks, and detaching
 * unregisters it. Only callbacks for that same activity change the resumed flag and call play or
 * pause on the controls. The flag is what videoCanPlay reports to the owning behavior.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import java.lang.ref.WeakReference

/**
 * Pauses the video when the activity showing the player view pauses (unless background audio is
 * on) and lets it play again when the activity resumes.
 */
class ActivityLifecycleRule(
    val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
    val backgroundAudioPreferenceManager: BackgroundAudioPreferenceManager
) : AutoManagedPlayerViewBehavior.Rule, Application.ActivityLifecycleCallbacks {

    private var activityRef: WeakReference<Activity>? = null
    /**
     * Starts true, so a view attached to an already running activity is not held back before any
     * pause arrives.
     */
    private var activityResumed = true

    override fun bind(player: VDMSPlayer?) = Unit

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        val activity = ActivityUtil.scanForActivity(playerView?.context) ?: return
        // Unregisters from any previously tracked activity first, so reattaching to another
        // activity leaves no stale registration behind.
        activityRef?.get()?.application?.unregisterActivityLifecycleCallbacks(this)
        activityRef = WeakReference(activity)
        activity.application.registerActivityLifecycleCallbacks(this)
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        activityRef?.get()?.application?.unregisterActivityLifecycleCallbacks(this)
        activityRef = null
    }

    override fun videoCanPlay(): Boolean = activityResumed

    override fun onActivityResumed(activity: Activity) {
        if (activity === activityRef?.get()) {
            activityResumed = true
            autoPlayControls.play()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // With background audio on, the pause is ignored and the flag stays true.
        if (activity === activityRef?.get() && !backgroundAudioPreferenceManager.isBackgroundAudioEnabled) {
            activityResumed = false
            autoPlayControls.pause()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
