/*
 * A single Runnable that runs one of two unrelated actions, chosen by kind: forwarding an index to
 * a DRM event dispatcher, or handling a pick in an account list dialog. Each public constructor
 * fixes kind and stores its arguments in receiver and second. run casts them back according to
 * kind, so the pairing the constructor sets is what keeps those casts valid.
 */
package com.google.android.exoplayer2.drm

import com.quatador.mobile.platform.phoenix.core.AccountListDialogAdapter
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherAdapterListener
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger

/**
 * kind is set only by the constructors: 0 for the event dispatcher form and 1 for the account list
 * adapter form. index holds the index argument in both.
 */
public class EventOrAccountRunnable private constructor(
    val kind: Int,
    val index: Int,
    val receiver: Any?,
    val second: Any?
) : Runnable {

    public constructor(eventDispatcher: DrmSessionEventListener.EventDispatcher, drmSessionEventListener: DrmSessionEventListener, index: Int) : this(0, index, eventDispatcher, drmSessionEventListener) {
    }

    public constructor(accountListDialogAdapter: AccountListDialogAdapter, index: Int, account: IAccount?) : this(1, index, accountListDialogAdapter, account) {
    }

    override fun run() {
        // Any kind other than 0 takes the account branch. Only the two public constructors set
        // kind, so in practice only 0 and 1 occur.
        when (kind) {
            0 -> {
                DrmSessionEventListener.EventDispatcher.d(receiver as DrmSessionEventListener.EventDispatcher, second as DrmSessionEventListener, index)
            }
            else -> {
                val adapter = receiver as AccountListDialogAdapter
                AnalyticsLogger.getInstance()
                AnalyticsLogger.logEvent("phnx_account_switcher_account_picked", null)
                val appContext = adapter.appContext
                // index must be a valid position in adapter.accounts or this throws. A null user
                // name is stored as an empty string.
                val userName = adapter.accounts[index].userName
                CurrentAccount.set(appContext, userName ?: "")
                adapter.updateAccountList(adapter.accounts)
                // The listener receives the account passed to the constructor, not
                // accounts[index]. When that account is null, the current account is still set and
                // the list refreshed, but no tap is reported.
                val account = second as IAccount?
                if (account != null) {
                    // The holder can yield null, and then the tap is dropped without error.
                    val listener: AccountSwitcherAdapterListener? = adapter.accountSwitcherAdapterListener.get()
                    if (listener != null) {
                        listener.onTapAccount(account)
                    }
                }
            }
        }
    }
}
