/*
 * Orders accounts for the account list dialog: outside QR code mode the current account sorts
 * first, and otherwise the adapter's user name comparison decides.
 */
package com.quatador.mobile.platform.phoenix.core

import java.util.Comparator

internal class AccountListComparator(private val adapter: AccountListDialogAdapter) : Comparator<IAccount> {
    override fun compare(accountLhs: IAccount, rhs: IAccount): Int {
        if (!adapter.isQrCodeTrigger) { // for qr code, do not bring the current account to top
            // In QR code mode this block is skipped, so the current account gets no special place.
            if (adapter.isCurrentAccount(account = accountLhs)) {
                return -1
            } else if (adapter.isCurrentAccount(account = rhs)) {
                return 1
            }
        }
        return adapter.compareUserName(lhs = accountLhs, rhs = rhs)
    }
}
