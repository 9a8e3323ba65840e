/*
 * Shows snackbars for a context that may wrap an activity. Each public method resolves the text,
 * then passes it to createSnackbar, which builds the bar and adjusts its margins. If no activity
 * is found, nothing is shown. The Unit-returning variants return null in that case.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils

@InternalApi
object SnackBar {
    @JvmStatic
    fun show(context: Context, @StringRes resId: Int, duration: Int): Unit? {
        val displayMessage = context.getString(resId)
        // Null means no activity was found. A non-null result means the snackbar was shown.
        return show(context, displayMessage, duration)
    }

    @JvmStatic
    fun showWithAction(context: Context, @StringRes resId: Int, duration: Int, action: CharSequence, actionCallback: () -> Unit) {
        val displayMessage = context.getString(resId)
        showWithAction(context, displayMessage, duration, action, actionCallback)
    }

    @JvmStatic
    fun show(context: Context, displayMessage: CharSequence, duration: Int): Unit? {
        val snackbar = createSnackbar(context, displayMessage, duration)
        // Inside let, the captured snackbar is used rather than it, and the result is Unit from
        // show().
        return snackbar?.let {
            snackbar.show()
        }
    }

    @JvmStatic
    fun showWithAction(context: Context, displayMessage: CharSequence, duration: Int, action: CharSequence, actionCallback: () -> Unit) {
        val snackbar = createSnackbar(context, displayMessage, duration)
        snackbar?.let {
            // The click listener ignores the clicked View and only runs actionCallback.
            snackbar.setAction(action) { actionCallback.invoke() }
            snackbar.show()
        }
    }

    /**
     * Anchors the snackbar to the activity's android.R.id.content view. It returns null when
     * scanForActivity finds no activity.
     */
    private fun createSnackbar(context: Context, displayMessage: CharSequence, duration: Int): Snackbar? {
        val activity = ActivityUtil.scanForActivity(context)
        activity?.let {
            val snackbar = Snackbar.make(
                it.window.decorView.rootView.findViewById(android.R.id.content),
                displayMessage,
                duration
            )
            // The cast assumes the snackbar view has margin layout params. The left, top and right
            // margins are read back so that only the bottom one changes.
            val layoutParams = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin = layoutParams.leftMargin
            val topMargin = layoutParams.topMargin
            val rightMargin = layoutParams.rightMargin
            var bottomMargin = layoutParams.bottomMargin
            // Adds WindowUtils.getPxFromDp(20) to the existing bottom margin, lifting the bar
            // above its default position.
            bottomMargin += WindowUtils.getPxFromDp(20)
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            // Reassigning the params makes the view take the changed margin.
            snackbar.view.layoutParams = layoutParams
            return snackbar
        }
        return null
    }
}
