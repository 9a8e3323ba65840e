package com.quatador.mobile.platform.phoenix.core

import android.view.View

/**
 * Shown when switching to another account fails (the current account could not be disassociated).
 */
internal fun showAccountSwitchFailedDialog(view: View) {
    val context = view.context
    PhoenixDialogs.showTitledDialog(
        context,
        context.getString(R.string.phoenix_unable_to_use_this_account),
        context.getString(R.string.phoenix_try_again_error)
    )
}
