package com.quatador.mobile.platform.phoenix.core

import androidx.fragment.app.DialogFragment

/**
 * Account selection dialog (rows by AccountListDialogAdapter). Only what its callers name is here:
 * the event that opened the dialog, which decides how the "add account" row looks.
 */
class AccountListDialogFragment : DialogFragment() {

    enum class TriggerEvent {
        /** Opened to pick the account that approves a QR code sign-in. */
        QR_CODE_SCAN,
        /** Opened from an account switch. */
        ACCOUNT_SWITCH
    }
}
