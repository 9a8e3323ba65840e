/*
 * Top-level helpers that read sizes from the given context's resources or theme, convert dp to
 * pixels, lock an activity's orientation and show toasts.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.StringRes

fun getDisplayHeightPixels(context: Context): Int = context.resources.displayMetrics.heightPixels

fun getStatusBarHeightPixels(context: Context): Int {
    // The platform dimension is found by name; an id of 0 means it is absent, and then the height
    // is 0.
    val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
}

/**
 * The theme's action bar height in pixels, or 0 when the theme has none.
 */
fun Activity.getActionBarSize(): Int {
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
        // The attribute holds a complex dimension, converted with the current metrics, e.g. 56 dp
        // at density 3.0 gives 168 px.
        TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
    } else {
        0
    }
}

/**
 * Converts dp to pixels, rounded to the nearest pixel.
 */
fun Context.toPixels(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Named toPixelsOf for the JVM because the extension above also compiles to a static
 * toPixels(Context, float) in this file's class.
 */
@JvmName("toPixelsOf")
fun toPixels(context: Context, dp: Float): Int = context.toPixels(dp)

fun setOrientationLandscape(activity: Activity) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
}

fun setOrientationPortrait(activity: Activity) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun makeToast(context: Context, text: CharSequence, duration: Int) {
    Toast.makeText(context, text, duration).show()
}

fun Context.toast(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}
