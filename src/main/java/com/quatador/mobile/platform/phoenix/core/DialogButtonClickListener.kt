package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.view.View

/**
 * The button of a one-button dialog: the dialog closes, then [action] runs (for the sign-in error
 * dialog, handing the failed result back). [kind] is the caller's button index and does not change
 * the action.
 */
class DialogButtonClickListener(private val dialog: Dialog, private val action: Runnable?, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        action?.run()
    }
}
