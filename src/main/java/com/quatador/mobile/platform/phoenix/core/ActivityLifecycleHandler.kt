/*
 * Keeps a weak reference to the last resumed activity, runs the auto sign-in message check for it,
 * and returns it on request.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityLifecycleHandler {
    /**
     * The reference is weak, so it does not keep the activity from being garbage collected; once
     * it is collected, get returns null.
     */
    private var currentActivity: WeakReference<Activity>? = null

    fun onActivityResumed(activity: Activity) {
        this.currentActivity = WeakReference(activity)
        this.currentActivity?.get()?.let { AutoSignInManager.autoSignInMessageCheck(it) }
    }

    fun getCurrentTopActivity(): Activity? {
        return currentActivity?.get()
    }
}
