/*
 * Tracks the resumed activity weakly through onActivityResumed and onActivityPaused and shows a
 * Snackbar, coloured by ToastType, on the given root view, else the ToastHost's anchor, else the
 * activity's content view. Only the latest Snackbar is kept in current, and each new message
 * dismisses the one before it.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.abu.common.R
import java.lang.ref.WeakReference

/**
 * Shows one message at a time at the bottom of the resumed activity (or of the given root view).
 */
object FujiToastUtils {
    private var activityRef: WeakReference<Activity>? = null
    private var current: Snackbar? = null

    fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun onActivityPaused(activity: Activity) {
        // Clears only when the paused activity is the tracked one, so a late pause of an older
        // activity leaves a newer resumed one in place.
        if (activityRef?.get() === activity) {
            activityRef = null
        }
    }

    /**
     * A message can sit in a CoordinatorLayout or a FrameLayout.
     */
    fun isContainerSupported(container: ViewGroup): Boolean =
        container is CoordinatorLayout || container is FrameLayout

    fun showMessage(
        message: String,
        type: ToastType,
        action: String? = null,
        onActionListener: (() -> Unit)? = null,
        showDismissButton: Boolean = false,
        rootViewGroup: ViewGroup? = null,
    ) {
        val activity = activityRef?.get()
        val host = activity as? ToastHost
        val anchor = rootViewGroup ?: host?.getAnchorView()
            ?: activity?.findViewById(android.R.id.content) ?: return
        dismissMessage()
        val snackbar = Snackbar.make(anchor, message, Snackbar.LENGTH_LONG)
        val color = when (type) {
            ToastType.INFO -> R.color.common_toast_info
            ToastType.SUCCESS_POSITIVE -> R.color.common_toast_success_positive
            ToastType.SUCCESS_NEGATIVE -> R.color.common_toast_success_negative
            ToastType.FAIL -> R.color.common_toast_fail
        }
        snackbar.view.setBackgroundColor(ContextCompat.getColor(anchor.context, color))
        // A given action label wins; the OK dismiss button appears only when there is none.
        if (action != null) {
            snackbar.setAction(action) { onActionListener?.invoke() }
        } else if (showDismissButton) {
            snackbar.setAction(android.R.string.ok) { dismissMessage() }
        }
        // The host's margin applies only when no root view was given; e.g. a host margin of 56 px
        // adds 56 to the Snackbar's bottom margin.
        val extraBottomMargin = if (rootViewGroup == null) host?.getExtraBottomMargin() ?: 0 else 0
        if (extraBottomMargin > 0) {
            (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin += extraBottomMargin
                snackbar.view.layoutParams = it
            }
        }
        current = snackbar
        snackbar.show()
    }

    fun showErrorMessage(rootViewGroup: ViewGroup? = null) {
        // The string needs a context: the root view's, else the tracked activity; without either
        // nothing is shown.
        val context = rootViewGroup?.context ?: activityRef?.get() ?: return
        showMessage(context.getString(R.string.common_error_something_went_wrong), ToastType.FAIL, rootViewGroup = rootViewGroup)
    }

    fun dismissMessage() {
        current?.dismiss()
        current = null
    }

    @JvmStatic
    fun dismissToast() = dismissMessage()
}
