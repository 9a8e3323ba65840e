/*
 * Keeps a weak reference to the most recently resumed Activity so get() can return it without
 * keeping it alive. onActivityResumed replaces the reference and onActivityDestroyed clears it
 * only when the destroyed Activity is the tracked one. Pause and resume are also passed on to
 * FujiToastUtils.
 */
package com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import java.lang.ref.WeakReference

class CurrentForegroundActivityRef : Application.ActivityLifecycleCallbacks {

    private var ref: WeakReference<Activity>? = null

    /**
     * Returns null before any resume, after the tracked Activity is destroyed, or once the
     * Activity has been garbage-collected.
     */
    fun get(): Activity? = ref?.get()

    override fun onActivityPaused(activity: Activity) {
        FujiToastUtils.onActivityPaused(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity == ref?.get()) {
            ref = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        ref = WeakReference(activity)
        FujiToastUtils.onActivityResumed(activity)
    }
}
