package com.google.firebase.database.ktx

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity
import com.quatador.mobile.platform.phoenix.core.ManageAccountsRevokeListener
import com.quatador.mobile.platform.phoenix.core.PhoenixAccount
import com.quatador.mobile.platform.phoenix.core.TrapCheckScheduler
import com.quatador.mobile.platform.phoenix.core.TrapsResponse

/** Runs one of several posted tasks, chosen by [kind], with [first], [second] and [third]. */
class AccountUpdateRunnable(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            // Turns an account off on the manage-accounts screen: the receiver hears of it first,
            // then the account's tokens are revoked while the account stays on the device.
            1 -> {
                val activity = first as ManageAccountsActivity
                val account = second as IAccount
                activity.sendResultToReceiver(9003, account.userName)
                (account as PhoenixAccount).revokeAccount(activity, third as ManageAccountsRevokeListener, false)
            }
            // The fetched traps of an account, on the scheduler's handler: the fetch is no longer
            // pending, and the traps and the time of the next check are stored in the account.
            2 -> {
                val scheduler = first as TrapCheckScheduler
                val account = second as PhoenixAccount
                val traps = third as TrapsResponse
                scheduler.manager.pendingUsernames.remove(account.getUserData("username"))
                account.setUserData("account_traps", traps.toString())
                account.setUserData("account_traps_check_ts", traps.nextCheckTime.time.toString())
            }
        }
    }
}
