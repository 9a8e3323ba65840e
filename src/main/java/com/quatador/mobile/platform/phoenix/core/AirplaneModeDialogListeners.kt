package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View

/**
 * Buttons of the airplane-mode dialog that BaseWebViewActivity shows when it has no network.
 * [kind] is the caller's button index and does not change the action.
 */
class AirplaneModeDialogListeners {

    /** Cancel: the dialog closes and, as with the plain no-network dialog, the screen ends. */
    class AirplaneCancelListener(private val activity: Activity, private val dialog: Dialog, private val kind: Int) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
            activity.finish()
        }
    }

    /**
     * Settings: the dialog closes, the system airplane-mode settings open and the screen ends, so
     * it is not resumed without network when the user comes back.
     */
    class AirplaneSettingsListener(private val activity: Activity, private val dialog: Dialog, private val kind: Int) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
            activity.startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
            activity.finish()
        }
    }
}
