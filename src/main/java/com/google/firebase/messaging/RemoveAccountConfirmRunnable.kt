package com.google.firebase.messaging

import android.app.Dialog
import android.view.View
import com.quatador.mobile.platform.phoenix.core.CustomDialogHelper
import com.quatador.mobile.platform.phoenix.core.R
import com.quatador.mobile.platform.phoenix.core.RevokeAccountListener

/** Runs one of several posted tasks, chosen by [kind], on [target] with [arg]. */
class RemoveAccountConfirmRunnable(@JvmField val target: Any, @JvmField val arg: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The server asks the user to confirm removing an account (its account key goes with
            // it): the confirm button closes the dialog and runs the revoke again; cancel closes
            // it and the progress dialog, leaving the account in place.
            1 -> {
                val revokeListener = target as RevokeAccountListener
                val onConfirm = arg as Runnable
                val activity = revokeListener.activity
                val dialog = Dialog(activity)
                CustomDialogHelper.generateTwoVerticalButtonDialog(
                    dialog,
                    activity.getString(R.string.phoenix_remove_account_dialog_title),
                    activity.getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                    activity.getString(R.string.phoenix_remove_account),
                    View.OnClickListener {
                        dialog.dismiss()
                        onConfirm.run()
                    },
                    activity.getString(R.string.phoenix_cancel),
                    View.OnClickListener {
                        dialog.dismiss()
                        revokeListener.activity.safeDismissProgressDialog()
                    }
                )
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
    }
}
