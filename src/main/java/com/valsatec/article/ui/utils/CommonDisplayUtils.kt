/*
 * Display measurements read from the context: screen height, status bar height looked up as a
 * platform dimen, and whether the activity's window sets the translucent-status flag.
 */
package com.valsatec.article.ui.utils

import android.app.Activity
import android.content.Context
import android.view.WindowManager

object CommonDisplayUtils {

    fun getDisplayHeightPixels(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** True when the activity draws under a translucent status bar. */
    fun isStatusBarTransparent(context: Context): Boolean {
        val activity = ActivityUtils.getActivityContext(context) as? Activity ?: return false
        return activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0
    }

    fun getStatusBarHeightPixels(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // An identifier of 0 means no such dimen was found, so the height falls back to 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
