package com.quatador.mobile.platform.phoenix.core

/**
 * Taps on the rows of the account switcher (AccountSwitcherAdapter, AccountListDialogAdapter),
 * handled by the screen that shows the list (AccountSwitcherActivity).
 */
interface AccountSwitcherAdapterListener {
    fun onTapAccount(account: IAccount)

    fun onTapAccountKey(account: IAccount)

    fun onTapManageAccount()

    fun onTapAccountInfo(account: IAccount)

    fun onTapInvalidAccount(username: String)

    fun onTapSignIn()

    fun showProgressDialog()

    fun dismissProgressDialog()
}
