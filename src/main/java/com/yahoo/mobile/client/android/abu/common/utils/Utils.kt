/*
 * Small helpers for Context and any type: a night-mode check, finding the hosting Activity and its
 * lifecycle coroutine scope, and a conditional apply.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/**
 * Masking keeps only the night bits, so other uiMode bits do not affect the comparison.
 */
fun Context.isUsingDarkMode() = resources.configuration.uiMode and
        Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

// Unwraps ContextWrappers until an Activity is found
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/**
 * Returns null when no Activity is found or when the Activity is not a LifecycleOwner.
 */
fun Context.getActivityLifecycleScope(): LifecycleCoroutineScope? = when (val activity = getActivity()) {
    is LifecycleOwner -> activity.lifecycleScope
    else -> null
}

/**
 * The block runs only when condition is true, and the receiver is returned either way so calls can
 * be chained.
 */
inline fun <T> T.applyIf(condition: Boolean, block: T.() -> Unit): T {
    if (condition) {
        block(this)
    }
    return this
}
