package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Dismisses [target] on click: a DialogFragment (such as a FloatingNotification) or a plain
 * Dialog. [kind] is the caller's button index and does not change the action.
 */
class DialogDismissListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (target) {
            is DialogFragment -> target.dismiss()
            else -> (target as Dialog).dismiss()
        }
    }
}
