package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.view.View

/**
 * OK button of the titled no-network dialog that BaseWebViewActivity shows: the dialog closes and
 * the screen ends, as with the untitled one. [kind] is the caller's button index.
 */
class NoNetworkOkListener(private val activity: Activity, private val dialog: Dialog, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.finish()
    }
}
