package com.valsatec.article.ui.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {

    /** The Activity a (possibly wrapped) context belongs to, else the context itself. */
    fun getActivityContext(context: Context?): Context? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return context
    }

    /** True for an activity that is neither finishing nor destroyed. */
    fun isActive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /** The context's activity while it is active, else null. */
    fun ensureValidActivity(context: Context?): Activity? =
        (getActivityContext(context) as? Activity)?.takeIf { isActive(it) }
}
