/*
 * Adapts two optional lambdas to Application.ActivityLifecycleCallbacks: created and resumed
 * events are forwarded to them, and the other five events do nothing.
 */
package com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity lifecycle callbacks made of lambdas; each gets these callbacks (e.g. to unregister them)
 * and the activity.
 */
class ActivityLifecycleCallbacks(
    private val onActivityCreated: ((ActivityLifecycleCallbacks, Activity, Bundle?) -> Unit)? = null,
    private val onActivityResumed: ((ActivityLifecycleCallbacks, Activity) -> Unit)? = null,
) : Application.ActivityLifecycleCallbacks {
    /**
     * A null lambda makes this event a no-op; savedInstanceState is null when the activity is
     * created for the first time.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onActivityCreated?.invoke(this, activity, savedInstanceState)
    }

    /**
     * Passing this lets the lambda unregister these same callbacks while the event is being
     * handled.
     */
    override fun onActivityResumed(activity: Activity) {
        onActivityResumed?.invoke(this, activity)
    }

    /**
     * The interface requires these events, but nothing is done for them.
     */
    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
