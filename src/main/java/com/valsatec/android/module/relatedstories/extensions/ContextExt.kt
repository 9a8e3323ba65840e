/*
 * Walks a chain of context wrappers through their base contexts until it reaches an Activity, and
 * returns null if no Activity is found.
 */
package com.valsatec.android.module.relatedstories.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.scanForActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.scanForActivity()
        else -> null
    }
}
