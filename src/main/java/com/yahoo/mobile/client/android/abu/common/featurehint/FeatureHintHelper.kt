/*
 * Keeps at most one popup in a field: showFeatureCue builds dark grey popups with white text below
 * an anchor and refuses while one shows, and the activity's touch dispatch is expected to call
 * dispatchTouchEvent, which dismisses and forgets it.
 */
package com.yahoo.mobile.client.android.abu.common.featurehint

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows one feature cue at a time as a popup below its anchor; the next touch on the activity
 * dismisses it.
 */
class FeatureHintHelper(private val activity: Activity) {
    data class FeatureHintConfig(val text: CharSequence)

    private var popup: PopupWindow? = null

    fun dispatchTouchEvent() {
        popup?.dismiss()
        popup = null
    }

    fun showFeatureCue(anchor: View, featureHintConfig: FeatureHintConfig, vibrate: Boolean): Boolean {
        // A finishing activity, a cue still showing, or an anchor with no window all make it
        // return false without showing anything.
        if (activity.isFinishing || popup?.isShowing == true || !anchor.isAttachedToWindow) {
            return false
        }
        // 12 dp in pixels, truncated; at density 2.0 this is 24 px on every side.
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        val textView = TextView(activity).apply {
            text = featureHintConfig.text
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(Color.DKGRAY))
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
        if (vibrate) {
            anchor.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
        return true
    }
}
