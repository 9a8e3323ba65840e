/*
 * Adapter for the account-selection dialog: rows are the accounts, sorted case-insensitively by
 * user name, then an add-account row, then a manage-accounts row unless the dialog was opened by a
 * QR code scan. Account rows show names, a profile image and info, key and alert icons, and send
 * taps to a listener held weakly. Picking a non-current account needs a network connection, then
 * disassociates the current account; the pick then becomes the current account and the list is
 * re-sorted. The listener must be set before any tap, and appContext is set on attach, before any
 * binding.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.switcher.R
import java.lang.ref.WeakReference

/**
 * Used to render view for account selection dialog.
 */
internal class AccountListDialogAdapter(
    accountList: List<IAccount>,
    triggerEvent: AccountListDialogFragment.TriggerEvent
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced by a sorted copy on attach and in updateAccountList; positions 0 to size-1 index
     * into it.
     */
    private var accounts: List<IAccount> = accountList
    /**
     * In QR mode there is no manage row, info and key icons are hidden, no row uses the
     * current-account layout, and taps on active accounts go straight to onTapAccount.
     */
    internal val isQrCodeTrigger = triggerEvent == AccountListDialogFragment.TriggerEvent.QR_CODE_SCAN
    /**
     * lateinit, so a tap before setAccountSwitcherAdapterListener throws; once the listener is
     * collected, get() returns null and each callback is skipped.
     */
    private lateinit var listenerRef: WeakReference<AccountSwitcherAdapterListener>
    /**
     * Assigned in onAttachedToRecyclerView; binding, isCurrentAccount and onAccountPicked all read
     * it.
     */
    @VisibleForTesting
    lateinit var appContext: Context

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder.
     */
    companion object {
        const val TYPE_CURRENT_ACCOUNT_ITEM = 0
        const val TYPE_NONCURRENT_ACCOUNT_ITEM = 1
        const val TYPE_ADD_ACCOUNT_ITEM = 3
        const val TYPE_MANAGE_ACCOUNTS_ITEM = 4
    }

    /**
     * Serves both the current and the non-current layouts, so both must contain every id looked up
     * here.
     */
    inner class AccountItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val displayNameView: TextView = itemView.findViewById(R.id.account_display_name)
        private val usernameView: TextView = itemView.findViewById(R.id.account_username)
        private val profileImageView: ImageView = itemView.findViewById(R.id.account_profile_image)
        private val infoView: TextView = itemView.findViewById(R.id.account_info)
        private val keyView: ImageView = itemView.findViewById(R.id.account_key)
        private val alertView: ImageView = itemView.findViewById(R.id.account_alert)
        private val accountNamesLayout: LinearLayout = itemView.findViewById(R.id.account_names)
        @VisibleForTesting
        var account: IAccount? = null

        /**
         * All three targets share onClick, which tells them apart by reference.
         */
        init {
            itemView.setOnClickListener(this)
            infoView.setOnClickListener(this)
            keyView.setOnClickListener(this)
        }

        fun bindData(account: IAccount) {
            this.account = account
            val username = account.userName
            val nickname = account.displayName
            // With a null or empty display name, the user name becomes the main line and the
            // second line is made INVISIBLE, so it still takes up its space.
            if (nickname.isNullOrEmpty()) {
                displayNameView.text = username
                usernameView.visibility = View.INVISIBLE
            } else {
                displayNameView.text = nickname
                usernameView.text = username
                usernameView.visibility = View.VISIBLE
            }
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(appContext).okHttpClient, appContext, account.imageUri, profileImageView)

            // The cast needs the names layout to sit in a RelativeLayout; any other parent throws
            // ClassCastException.
            val layoutParams = accountNamesLayout.layoutParams as RelativeLayout.LayoutParams
            if (isQrCodeTrigger) {
                infoView.visibility = View.GONE
                keyView.visibility = View.GONE
            }
            if (shouldHideAccountKey()) {
                keyView.visibility = View.GONE
            }

            // addRule with the same verb replaces the earlier START_OF anchor, so a recycled
            // holder does not keep the previous account's anchor.
            if (account.isActive) {
                alertView.visibility = View.INVISIBLE
                layoutParams.addRule(RelativeLayout.START_OF, R.id.account_key)
            } else {
                alertView.visibility = View.VISIBLE
                layoutParams.addRule(RelativeLayout.START_OF, R.id.account_alert)
            }
            accountNamesLayout.layoutParams = layoutParams
        }

        @VisibleForTesting
        fun getCurrentAccountIfAvailable(): PhoenixAccount? {
            // A null or empty stored name gives null; otherwise a null result from getAccount
            // would make the cast to PhoenixAccount throw.
            val currentAccountName = getCurrentAccountNameIfAvailable()
            return if (currentAccountName.isNullOrEmpty()) {
                null
            } else {
                AuthManager.getInstance(appContext).getAccount(currentAccountName) as PhoenixAccount
            }
        }

        @VisibleForTesting
        fun getCurrentAccountNameIfAvailable(): String? {
            return AccountUtils.getCurrentAccount(appContext)
        }

        @Suppress("EmptyFunctionBlock")
        override fun onClick(view: View) {
            // Branch order matters: an inactive account goes to onTapInvalidAccount whichever view
            // was tapped, info and key come next, and in QR mode the pick skips disassociation. A
            // tap on the current account matches no branch and does nothing.
            account?.apply {
                when {
                    !isActive -> {
                        // An inactive account with a null user name sends no callback.
                        userName?.let { listenerRef.get()?.onTapInvalidAccount(it) }
                    }
                    (view === infoView) -> {
                        account?.also { listenerRef.get()?.onTapAccountInfo(it) }
                    }
                    (view === keyView) -> {
                        account?.also { listenerRef.get()?.onTapAccountKey(it) }
                    }
                    isQrCodeTrigger -> {
                        account?.also { listenerRef.get()?.onTapAccount(it) }
                    }
                    !isCurrentAccount(account!!) -> {
                        // With no network, only a dialog is shown and nothing changes.
                        if (!AccountNetworkAPI.isNetworkAvailable(view.context)) {
                            PhoenixDialogs.showTitledDialog(
                                view.context,
                                view.context.getString(com.quatador.mobile.platform.phoenix.core.R.string.phoenix_unable_to_use_this_account),
                                view.context.getString(com.quatador.mobile.platform.phoenix.core.R.string.phoenix_no_internet_connection_and_try_again))
                            return
                        }
                        // Saves the tapped account before the inner apply makes this refer to the
                        // current account.
                        val pickedAccount: IAccount = this
                        // apply returns its receiver, so the elvis branch runs only when there is
                        // no current account; the pick then happens with no disassociation.
                        getCurrentAccountIfAvailable()?.apply {
                            listenerRef.get()?.showProgressDialog()
                            // The progress dialog shown above is dismissed in both callbacks,
                            // before anything is posted.
                            disassociate(view.context, object : OnDisassociateCompleteListener {

                                override fun onSuccess() {
                                    listenerRef.get()?.dismissProgressDialog()
                                    // Posting to the main looper makes onAccountPicked, which
                                    // changes adapter data, run on the main thread whatever thread
                                    // calls back.
                                    Handler(Looper.getMainLooper()).post { onAccountPicked(adapterPosition, pickedAccount) }
                                }

                                override fun onError(errorCode: Int) {
                                    listenerRef.get()?.dismissProgressDialog()
                                    // 401 and 403 still complete the pick; any other code shows a
                                    // try-again dialog and leaves the current account as it was.
                                    if (errorCode==401 || errorCode==403) {
                                        Handler(Looper.getMainLooper()).post { onAccountPicked(adapterPosition, pickedAccount) }
                                    } else {
                                        Handler(Looper.getMainLooper()).post {
                                            PhoenixDialogs.showTitledDialog(view.context,
                                                view.context.getString(com.quatador.mobile.platform.phoenix.core.R.string.phoenix_unable_to_use_this_account),
                                                view.context.getString(com.quatador.mobile.platform.phoenix.core.R.string.phoenix_try_again_error))
                                        }
                                    }
                                }
                            })
                        } ?: Handler(Looper.getMainLooper()).post { onAccountPicked(adapterPosition, pickedAccount) }
                    }
                }
            }
        }

        @VisibleForTesting
        fun shouldHideAccountKey(): Boolean {
            // The key icon is shown only when the YAK module is available.
            return !GlobalUtils.DependencyUtils.isYAKModuleAvailable()
        }
    }

    inner class ManageAccountsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        @Suppress("EmptyFunctionBlock")
        override fun onClick(view: View) {
            listenerRef.get()?.onTapManageAccount()
        }
    }

    inner class AddAccountItemViewHolder(itemView: View, isTriggeredFromQRCodeScan: Boolean) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            // QR mode gives the row a white background, a different icon and LinearLayout params
            // with margins from dimension resources, replacing the inflated params.
            if (isTriggeredFromQRCodeScan) {
                itemView.setBackgroundColor(Color.WHITE)
                (itemView.findViewById<View>(R.id.phoenix_add_account) as ImageView).setImageResource(R.drawable.qr_accounts_add_account)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(
                    itemView.context.resources.getDimension(R.dimen.oob_add_account_margin_left).toInt(),
                    itemView.context.resources.getDimension(R.dimen.oob_add_account_margin_top).toInt(),
                    itemView.context.resources.getDimension(R.dimen.oob_add_account_margin_right).toInt(),
                    itemView.context.resources.getDimension(R.dimen.oob_add_account_margin_bottom).toInt()
                )
                itemView.layoutParams = layoutParams
            }
            itemView.setOnClickListener(this)
        }

        @Suppress("EmptyFunctionBlock")
        override fun onClick(view: View) {
            listenerRef.get()?.onTapSignIn()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 accounts, positions 0 to 2 are accounts, 3 is add and 4 is manage; in QR mode
        // getItemCount is 4, so position 4 is never asked for.
        return if (position == accounts.size) {
            TYPE_ADD_ACCOUNT_ITEM
        } else if (position == accounts.size + 1) {
            TYPE_MANAGE_ACCOUNTS_ITEM
        } else {
            // The current account gets its own layout only outside QR mode.
            if (isCurrentAccount(accounts[position]) && !isQrCodeTrigger) TYPE_CURRENT_ACCOUNT_ITEM else TYPE_NONCURRENT_ACCOUNT_ITEM
        }
    }

    override fun getItemCount(): Int {
        // if account selection trigger is Qr code scan, we will not show a "Manage Account" item in list.
        val extraItem = if (isQrCodeTrigger) 1 else 2
        // Example: 3 accounts give 5 rows normally and 4 in QR mode.
        return accounts.size + extraItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Add and manage rows have no per-position data to bind.
        when (holder.itemViewType) {
            TYPE_CURRENT_ACCOUNT_ITEM,
            TYPE_NONCURRENT_ACCOUNT_ITEM -> {
                (holder as AccountItemViewHolder).bindData(accounts[position])
            }
            TYPE_ADD_ACCOUNT_ITEM                -> {}
            TYPE_MANAGE_ACCOUNTS_ITEM            -> {}
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The application context is kept, not the activity's. The list given to the constructor
        // is sorted here, not when it is passed in.
        appContext = recyclerView.context.applicationContext
        accounts = getSortedAccounts(accounts)
    }

    /**
     * An unknown view type throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CURRENT_ACCOUNT_ITEM              -> {
                val currentAccountItemLayoutId = R.layout.phoenix_account_list_dialog_item_current_account
                AccountItemViewHolder(LayoutInflater.from(parent.context).inflate(currentAccountItemLayoutId, parent, false))
            }
            TYPE_NONCURRENT_ACCOUNT_ITEM           -> {
                val noncurrentAccountItemLayoutId = R.layout.phoenix_account_list_dialog_item_noncurrent_account
                AccountItemViewHolder(LayoutInflater.from(parent.context).inflate(noncurrentAccountItemLayoutId, parent, false))
            }
            TYPE_ADD_ACCOUNT_ITEM                  -> {
                val addAccountItemLayoutId = R.layout.phoenix_account_list_dialog_item_add_account
                AddAccountItemViewHolder(LayoutInflater.from(parent.context).inflate(addAccountItemLayoutId, parent, false), isQrCodeTrigger)
            }
            TYPE_MANAGE_ACCOUNTS_ITEM              -> {
                val manageAccountItemLayoutId = R.layout.phoenix_account_list_dialog_item_manage_account
                ManageAccountsItemViewHolder(LayoutInflater.from(parent.context).inflate(manageAccountItemLayoutId, parent, false))
            }
            else                                   -> throw IllegalArgumentException("view type not defined")
        }
    }

    /**
     * The tapped row becomes the current account (a null user name is stored as ""), the list is
     * re-sorted, and the listener, if still alive, gets the tap.
     */
    private fun onAccountPicked(position: Int, account: IAccount?) {
        AnalyticsLogger.getInstance()
        AnalyticsLogger.logEvent("phnx_account_switcher_account_picked", null as Map<String, Any>?)
        // The new current account is stored before the re-sort, so the rebind gives the picked row
        // the current-account view type.
        CurrentAccount.set(appContext, account?.userName ?: "")
        updateAccountList(accounts)
        account?.let { listenerRef.get()?.onTapAccount(it) }
    }

    fun setAccountSwitcherAdapterListener(accountSwitcherAdapterListener: AccountSwitcherAdapterListener) {
        // Replaces any earlier listener.
        listenerRef = WeakReference(accountSwitcherAdapterListener)
    }

    fun updateAccountList(accountList: List<IAccount>) {
        this.accounts = getSortedAccounts(accountList)
        // A full rebind, so view types, and with them the current-account row, are worked out
        // again for every row.
        notifyDataSetChanged()
    }

    @VisibleForTesting
    fun getSortedAccounts(accountList: List<IAccount>): List<IAccount> {
        // Example: "bob", "Alice" and a null user name sort as null, "Alice", "bob", since
        // compareValues puts null first.
        return accountList.sortedWith(Comparator { lhs, rhs -> compareUserName(lhs, rhs) })
    }

    @VisibleForTesting
    fun isCurrentAccount(account: IAccount): Boolean {
        return CurrentAccount.get(appContext).equals(account.userName, ignoreCase = true)
    }

    @VisibleForTesting
    fun compareUserName(lhs: IAccount, rhs: IAccount): Int {
        // Kotlin's lowercase() uses the root locale, so the order does not depend on the device
        // locale.
        return compareValues(lhs.userName?.lowercase(), rhs.userName?.lowercase())
    }
}
