/*
 * Builds and shows modal alert dialogs and toasts for error, network, account and security cases,
 * always through CustomDialogHelper layouts on a plain Dialog. Each dialog method creates a fresh
 * Dialog, sets whether back press or an outside touch may close it, lets the helper fill in the
 * text and button callbacks, then calls show(). Every button callback dismisses first and may then
 * finish the activity or launch a settings, browser or sign-in screen. Most Activity-based methods
 * return early when the activity is finishing or destroyed, so no dialog is attached to a dying
 * window, while showNoNetworkDialog and showNetworkErrorDialog only route to the other methods.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.TypedValue
import android.widget.Toast

import androidx.core.content.ContextCompat

import java.lang.ref.WeakReference

/**
 * Class for displaying alerts in various scenarios.
 */
internal object AlertUtils {
    fun showErrorDialogWithTitle(activity: Activity, title: String, msg: String) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity)
        // With neither back press nor an outside touch allowed to close it, the OK button is the
        // only way out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, msg, activity.getString(R.string.phoenix_ok)) { dialog.dismiss() }
        dialog.show()
    }

    /**
     * A plain Context has no finishing or destroyed state, so this overload goes straight to
     * building the same one-button titled dialog.
     */
    fun showErrorDialogWithTitle(context: Context, title: String, msg: String) {
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, msg, context.getString(R.string.phoenix_ok)) { dialog.dismiss() }
        dialog.show()
    }

    @JvmStatic
    fun showErrorDialog(activity: Activity, msg: String, needToFinishActivity: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The activity is finished only after the dialog is dismissed, and only when
        // needToFinishActivity is true; false leaves the caller's screen open.
        CustomDialogHelper.generateOneButtonDialog(dialog, msg, activity.getString(R.string.phoenix_ok)) {
            dialog.dismiss()
            if (needToFinishActivity) {
                activity.finish()
            }
        }
        dialog.show()
    }

    @JvmStatic
    fun showErrorDialogAndFinish(activity: Activity, msg: String) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Behaves like showErrorDialog with needToFinishActivity set to true.
        CustomDialogHelper.generateOneButtonDialog(dialog, msg, activity.getString(R.string.phoenix_ok)) {
            dialog.dismiss()
            activity.finish()
        }
        dialog.show()
    }

    /**
     * Shows a dialog with a custom title and finishes the activity.
     *
     * @param activity The activity context.
     * @param title    The title of the dialog.
     * @param msg      The message of the dialog.
     */
    @JvmStatic
    fun showErrorDialogWithTitleAndFinish(activity: Activity, title: String, msg: String) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, msg, activity.getString(R.string.phoenix_ok)) {
            dialog.dismiss()
            activity.finish()
        }
        dialog.show()
    }

    @JvmStatic
    fun showInvalidAccountIndicatorAlert(activity: Activity, username: String) {
        // Resolves the theme's phoenixAlertColor attribute to a resource id, which is passed to
        // the helper together with the alert drawable.
        val value = TypedValue()
        activity.theme.resolveAttribute(R.attr.phoenixAlertColor, value, true)
        val iconColor = value.resourceId
        val dialog = Dialog(activity)
        // Unlike the error dialogs, this one can be closed by back press or an outside touch,
        // which takes no further action.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // When app links are configured, pl1 is set to useAppLink, and these params are passed on
        // to the sign-in launch below.
        val params = AnalyticsLogger.originParams("invalid_account_alert")
        if (Utils.isAppLinksConfigured(activity)) {
            params!!["pl1"] = "useAppLink"
        }
        // Invalid login - alert
        CustomDialogHelper.generateTwoButtonDialogWithIconAndTitle(dialog, R.drawable.phoenix_alert, iconColor,
                activity.getString(R.string.phoenix_unable_to_use_this_account), activity.getString(R.string.phoenix_invalid_refresh_token_error),
                activity.getString(R.string.phoenix_cancel), {
            dialog.dismiss()
        }, activity.getString(R.string.phoenix_continue)) {
            dialog.dismiss()
            // The sign-in launcher gets only a weak reference, so it does not keep the activity
            // alive.
            val activityRef = WeakReference(activity)
            Utils.startSignUpOrSignInActivity(activityRef, true, username, shouldLaunchActivity = true, isFromAccountManager = false, params)
        }
        dialog.show()
    }

    @JvmStatic
    fun showNoNetworkDialog(activity: Activity, title: String) {
        // The airplane-mode flag defaults to 0 when unset. A value of 1 shows the airplane dialog
        // with its settings button; any other value shows the no-internet error under the caller's
        // title.
        val airplaneModeOn = Settings.System.getInt(activity.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1
        if (airplaneModeOn) {
            showAirplaneModeDialog(activity)
        } else {
            showErrorDialogWithTitle(activity, title, activity.getString(R.string.phoenix_no_internet_connection))
        }
    }

    @JvmStatic
    fun showSecuritySettingsDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        val value = TypedValue()
        // Resolves the security icon attribute through the dialog's theme, then loads that
        // resource id as the dialog's icon drawable.
        dialog.context.theme.resolveAttribute(R.attr.phoenixSecurityIcon, value, true)
        val iconColor = value.resourceId
        val iconDrawable = ContextCompat.getDrawable(activity, iconColor)
        CustomDialogHelper.generateTwoButtonDialogWithIcon(dialog, iconDrawable,
                activity.getString(R.string.phoenix_security_settings_dialog_message),
                activity.getString(R.string.phoenix_cancel), { dialog.dismiss() },
                activity.getString(R.string.phoenix_android_settings)) {
            dialog.dismiss()
            // Opens the system security settings and leaves this activity running.
            val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
            activity.startActivity(intent)
        }
        dialog.show()
    }

    fun showAirplaneModeDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, activity.getString(R.string.phoenix_login_airplane_title),
                activity.getString(R.string.phoenix_login_airplane_mode), activity.getString(R.string.phoenix_cancel), { dialog.dismiss() },
                activity.getString(R.string.phoenix_android_settings)) {
            dialog.dismiss()
            // Launches the airplane-mode settings screen and then finishes this activity.
            activity.startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
            activity.finish()
        }
        dialog.show()
    }

    fun showNetworkAuthenticationDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Uses an empty title. The second button opens the default browser app through a main
        // selector intent and then finishes the activity.
        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, "",
                activity.getString(R.string.phoenix_network_authentication_required), activity.getString(R.string.phoenix_cancel),
                { dialog.dismiss() }, activity.getString(R.string.phoenix_go_to_browser), {
            dialog.dismiss()
            activity.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER))
            activity.finish()
        })
        dialog.show()
    }

    fun showNetworkErrorDialog(activity: Activity,
            errorCode: Int,
            message: String) {
        // 2300 and 2304 show a plain error dialog that does not finish the activity, 2301 shows
        // the browser dialog and 2303 the airplane dialog. Any other code falls back to a long
        // toast showing the message.
        when (errorCode) {
            2300, 2304 -> showErrorDialog(activity, message, false)
            2301 -> showNetworkAuthenticationDialog(activity)
            2303 -> showAirplaneModeDialog(activity)
            else -> showToast(activity, message)
        }
    }

    /**
     * Shows a long toast with no lifecycle check, so it works for any Context.
     */
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
