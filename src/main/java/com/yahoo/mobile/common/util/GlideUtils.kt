package com.yahoo.mobile.common.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Glide's request manager for [view], or null when its activity is already gone (Glide refuses those).
 */
fun getRequestManager(view: View?): RequestManager? {
    view ?: return null
    if (isDestroyed(view.context)) return null
    return Glide.with(view)
}

/**
 * Glide's request manager for [context], or null when there is no context or its activity is gone.
 */
fun getRequestManager(context: Context?): RequestManager? {
    context ?: return null
    if (isDestroyed(context)) return null
    return Glide.with(context)
}

private fun isDestroyed(context: Context): Boolean {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current.isDestroyed || current.isFinishing
        current = current.baseContext
    }
    return false
}
