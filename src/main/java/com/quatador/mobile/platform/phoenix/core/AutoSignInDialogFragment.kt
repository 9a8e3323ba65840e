/*
 * Shows a transient popup at the bottom of the screen with the auto-signed-in account's name and
 * avatar, taken from the fragment arguments. show adds it only while the FragmentManager can still
 * commit, then schedules its own dismissal on the main looper. Tapping the popup logs the click,
 * dismisses it and opens the account switcher by class name. onResume clears AutoSignInManager's
 * shared flag so the message is not shown again. onStop always dismisses the popup.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.quatador.mobile.platform.phoenix.core.databinding.PhoenixFragmentAutoSignInDialogBinding

/**
 * @hide
 */
class AutoSignInDialogFragment : DialogFragment() {
    // Activity opened when the message is tapped
    private val activityClassName: String =
        "com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity"

    /**
     * The dialog is dismissed first so it is gone whether or not the activity launch below
     * succeeds.
     */
    fun onClick(activity: FragmentActivity) {
        // Update Analytics
        AnalyticsLogger.logEventWithParams("phnx_auto_sign_in_toast_clicked", null)

        // Dismiss dialog fragment
        dismiss()

        try {
            // The class is resolved at runtime; if it cannot be found, the error is logged and
            // nothing is launched.
            val accountSwitchIntent = Intent(activity, Class.forName(activityClassName))
            activity.startActivity(accountSwitchIntent)
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, e.message ?: "ClassNotFoundException")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        retainInstance = true
        // Cloning the inflater with a theme wrapper inflates the layout with the Phoenix DayNight
        // theme whatever the host activity's theme is.
        val binding = PhoenixFragmentAutoSignInDialogBinding.inflate(inflater.cloneInContext(ContextThemeWrapper(activity, R.style.Theme_Phoenix_DayNight_Default)), container, false)

        val rootView = binding.root
        val args = arguments
        val displayUsername = args?.getString(DISPLAY_USERNAME_KEY)
        val displayImageUri = args?.getString(DISPLAY_IMAGE_URI_KEY)

        // Load account name
        val html = "<b>$displayUsername</b>"
        // The bold markup is put into the localized sentence and then parsed into styled text, so
        // only the username appears bold.
        val fromHtml = HtmlCompat.fromHtml(activity!!.getString(R.string.phoenix_account_sign_in_toast_message, html), HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.autoSignInUsername.text = fromHtml

        // Load avatar image
        ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context).okHttpClient, context, displayImageUri, binding.autoSignInIcon)

        // Delete origin dialog background
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val layoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes
        if (layoutParams != null) {
            // With bottom gravity, y raises the window by this offset from the screen's bottom
            // edge.
            layoutParams.y = resources.getDimensionPixelOffset(R.dimen.phoenix_auto_sign_in_popup_window_offset_y)
            // The modified attributes are assigned back so the window applies the new position.
            dialog?.window?.attributes = layoutParams
        }

        // The whole background acts as the tap target.
        binding.autoSignInBackground.setOnClickListener {
            onClick(requireActivity())
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Update Analytics
        AnalyticsLogger.logEventWithParams("phnx_auto_sign_in_toast_shown", null)

        // Reset flag
        AutoSignInManager.shouldShowAutoSignInMessage.set(false)
    }

    override fun onStop() {
        // Allows dismissal even after the activity's state has been saved, which a plain dismiss
        // would not permit.
        dismissAllowingStateLoss()
        super.onStop()
    }

    fun show(manager: FragmentManager, tag: String, dismissDialogTimeInMillis: Long) {
        // Committing after state is saved would throw IllegalStateException, so in that case the
        // popup is skipped and only logged.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
            val dismissDialogRunnable = DismissDialogTask(this)
            val handler = Handler(Looper.getMainLooper())
            // The timer starts when the popup is shown, even if the user dismisses it sooner.
            handler.postDelayed(dismissDialogRunnable, dismissDialogTimeInMillis)
        } else {
            AnalyticsLogger.logEventWithParams("phnx_auto_sign_in_toast_not_show", null)
        }
    }

    class DismissDialogTask(private val dialogFragment: AutoSignInDialogFragment) : Runnable {
        override fun run() {
            // A null fragmentManager means the fragment is no longer attached, so an already
            // closed popup is left alone.
            if (dialogFragment.fragmentManager != null) {
                dialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        const val TAG = "AutoSignInDialog"
        const val DISPLAY_USERNAME_KEY = "displayUsername"
        const val DISPLAY_IMAGE_URI_KEY = "displayImageUri"
    }
}
