/*
 * Puts the account whose user name matches the saved current account, ignoring case, first; the
 * rest sort by user name lowercased with the root locale, so the order is the same in every
 * locale.
 */
package com.quatador.mobile.platform.phoenix.core

import java.util.Comparator
import java.util.Locale

/**
 * This class is used to compare the accounts provided in the list
 */
internal class AccountSwitcherComparator(private val adapter: AccountSwitcherAdapter) : Comparator<IAccount> {

    override fun compare(object1: IAccount, object2: IAccount): Int {
        return when {
            CurrentAccount.get(adapter.context).equals(object1.userName, true) -> -1
            CurrentAccount.get(adapter.context).equals(object2.userName, true) -> 1
            else -> compareValues(
                object1.userName?.lowercase(Locale.ROOT),
                object2.userName?.lowercase(Locale.ROOT)
            )
        }
    }
}
