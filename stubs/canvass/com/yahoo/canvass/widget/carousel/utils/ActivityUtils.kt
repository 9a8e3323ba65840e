// Stand-in for the Canvass comments SDK (not served by any registry): finds the activity behind a view's context.
package com.yahoo.canvass.widget.carousel.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {
    /** The activity the context is or wraps; null for an application or service context. */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
