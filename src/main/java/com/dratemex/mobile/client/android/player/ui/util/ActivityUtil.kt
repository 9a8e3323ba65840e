/*
 * Walks a context's chain of wrapped base contexts until it meets an activity, returning null for
 * null, an application context, or any chain without one.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtil {
    /** The activity that [context] is or wraps, or null. */
    @JvmStatic
    fun scanForActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }
}
