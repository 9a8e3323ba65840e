package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.view.View
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton

/**
 * The remove-account dialog's approve button on the manage accounts screen: closes the dialog and
 * revokes the account's tokens off the UI thread; [RevokeAccountListener] then takes the account off
 * the list at [position].
 */
class RemoveAccountClickListener(
    private val activity: ManageAccountsActivity,
    private val position: Int,
    private val account: IAccount,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
        activity.showProgressDialog()
        val revokeListener = RevokeAccountListener(activity, account.isActive, account.userName, position)
        ThreadPoolExecutorSingleton.getInstance().execute(AccountTaskRunnable(activity, 0, account, revokeListener))
    }
}
