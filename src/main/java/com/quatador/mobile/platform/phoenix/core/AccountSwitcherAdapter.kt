/*
 * Backs a RecyclerView that lists accounts and action rows (manage accounts, account key, sign-in)
 * in one of two layouts chosen by AdapterType. Rows come from the sorted account list plus two int
 * arrays of extra view types, which give either a single sign-in row, a short collapsed list, or
 * an expanded list with every account first and the extra items after. onAttachedToRecyclerView
 * must run before rows are counted in collapsed mode, because it builds the collapsed list and
 * sets the expansion state and icon visibilities. View holders report taps through a weakly held
 * listener, and picking another account may first disassociate the current one before a task is
 * posted to the main thread.
 */
package com.quatador.mobile.platform.phoenix.core

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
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
import java.lang.ref.WeakReference
import com.quatador.mobile.platform.phoenix.core.UiUtils.ThemeAttributes
import com.quatador.mobile.switcher.R as SwitcherR

/**
 * Extends RecyclerView.Adapter<RecyclerView.ViewHolder> so that holders of five unrelated classes
 * can share one list, with getItemViewType choosing the class for each position.
 */
internal class AccountSwitcherAdapter(accounts: List<IAccount>, private val adapterType: AdapterType, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the application context, not the caller's, so the adapter keeps no Activity alive.
     * onAttachedToRecyclerView replaces it with the RecyclerView's application context.
     */
    internal var context: Context = context.applicationContext
    /**
     * Stays in constructor order until onAttachedToRecyclerView or updateAccountList swaps in a
     * sorted copy; positions below accounts.size map straight to indexes here.
     */
    internal var accounts: List<IAccount> = accounts
    /**
     * Set on attach (true for ACCOUNT_SWITCHER, false for the sidebar) and flipped by
     * toggleExpandState; it picks which row list getItemCount and getItemViewType use.
     */
    var isExpanded = false
    /**
     * Both visibilities start at 0, which is View.VISIBLE, until onAttachedToRecyclerView sets
     * them from the adapter type; ActiveAccountViewHolder copies them onto its icons on each bind.
     */
    private var checkMarkVisibility: Int = 0
    private var arrowVisibility: Int = 0
    /**
     * Assigned only in setCollapsedItemsList, which runs on attach, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemsForCollapsedList: IntArray
    private lateinit var extraItemsForExpandedList: IntArray
    /**
     * Must be set through setAccountSwitcherAdapterListener before any row is tapped, since every
     * click path reads it; the weak reference means callbacks are skipped once the listener is
     * collected.
     */
    internal lateinit var accountSwitcherAdapterListener: WeakReference<AccountSwitcherAdapterListener>

    init {
        // Builds the expanded extras at construction, using the constructor's unsorted accounts,
        // so the expanded branch has an array even before attach.
        setExtraItemsList()
    }

    /**
     * Shows the current account. In the sidebar its row or arrow toggles expansion, and in the
     * switcher it carries a check mark instead of the arrow.
     */
    inner class ActiveAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val nameText: TextView
        private val emailText: TextView
        private val profileImage: ImageView
        private val namesLayout: LinearLayout
        private val checkMarkView: ImageView
        private val alertView: ImageView
        private val arrowView: ImageView
        private val infoText: TextView
        @VisibleForTesting
        var account: IAccount? = null
        @VisibleForTesting
        var context: WeakReference<Context> = WeakReference(itemView.context)
        val rootView: View
        private var rotationAnimator: ObjectAnimator? = null
        /**
         * Returns early when the username is null or empty or the view's context is gone, leaving
         * whatever the holder last showed.
         */
        fun bindData(account: IAccount) {
            if (account.getUserName().isNullOrEmpty() || context.get() == null) {
                return
            }
            // Visibilities come from adapter state set on attach: the switcher shows the check
            // mark and hides the arrow, and the sidebar does the reverse.
            checkMarkView.visibility = checkMarkVisibility
            arrowView.visibility = arrowVisibility
            arrowView.setOnClickListener(this)
            this.account = account
            val userName = account.getUserName()
            val displayName = account.getDisplayName()
            emailText.visibility = View.VISIBLE
            // The name line falls back from display name to nickname to username. In the last case
            // the email line becomes INVISIBLE rather than GONE, so the row keeps its height.
            if (!displayName.isNullOrEmpty()) {
                nameText.text = displayName
                emailText.text = userName
            } else if (!account.getNickname().isNullOrEmpty()) {
                nameText.text = account.getNickname()
                emailText.text = userName
            } else {
                nameText.text = userName
                emailText.visibility = View.INVISIBLE
            }
            // Loads the account image with the shared OkHttp client from AccountNetworkAPI.
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context.get()).okHttpClient, context.get(), this.account?.getImageUri(), profileImage)
            val params = namesLayout.layoutParams as RelativeLayout.LayoutParams
            rootView.setOnClickListener(this)
            // Screen readers hear the username, a comma, then the localized select-account phrase.
            rootView.contentDescription = account.getUserName() + "," + itemView.context.getString(R.string.phoenix_accessibility_select_account)

            // Sets the arrow's starting angle on every bind so it matches isExpanded.
            animateArrow()
            // An inactive account shows the alert icon and lays the names out before it. An active
            // one hides the alert and lays the names out before the arrow (sidebar) or the check
            // mark (switcher).
            if (!account.isActive()) {
                alertView.visibility = View.VISIBLE
                params.addRule(RelativeLayout.START_OF, SwitcherR.id.account_alert)
            } else {
                if (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT) {
                    alertView.visibility = View.GONE
                    // Align NameText in front of Arrow symbol
                    params.addRule(RelativeLayout.START_OF, SwitcherR.id.account_arrow)
                } else {
                    alertView.visibility = View.GONE
                    // Align NameText in front of CheckMark
                    params.addRule(RelativeLayout.START_OF, SwitcherR.id.account_check_mark)
                }
            }
            alertView.setOnClickListener(this)
        }

        /**
         * Turns the arrow half a turn from a start that depends on isExpanded: expanded runs 0 to
         * 180 degrees and collapsed runs 180 to 360. The one animator is reused with new values on
         * later calls.
         */
        private fun animateArrow() {
            val arrowRotation = if (isExpanded) 0f else 180f
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(
                    arrowView, "rotation", arrowRotation,
                    arrowRotation + 180
                )
                // Duration is in milliseconds.
                rotationAnimator?.setDuration(200)
            } else {
                rotationAnimator?.setFloatValues(arrowRotation, arrowRotation + 180)
            }
            rotationAnimator?.start()
        }

        /**
         * Dispatches on which view was tapped and on the account's state.
         */
        override fun onClick(view: View) {
            if (view === arrowView) {
                // Toggles before animating, so animateArrow reads the new state. For example,
                // going from collapsed to expanded rotates the arrow from 0 to 180.
                toggleExpandState()
                notifyDataSetChanged()
                animateArrow()
            } else if (account == null || account?.isActive() == true) {
                if (view === infoText && account != null) {
                    val listener = accountSwitcherAdapterListener.get()
                    listener?.onTapAccountInfo(account!!)
                } else if (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT && view === rootView) {
                    toggleExpandState()
                    notifyDataSetChanged()
                    animateArrow()
                }
            } else {
                if (account?.getUserName() != null) {
                    val listener =
                        accountSwitcherAdapterListener.get()
                    listener?.onTapInvalidAccount(account?.getUserName()!!)
                }
            }
        }

        init {
            nameText = itemView.findViewById(SwitcherR.id.account_name)
            emailText = itemView.findViewById(SwitcherR.id.account_email)
            profileImage = itemView.findViewById(SwitcherR.id.account_profile_image)
            namesLayout = itemView.findViewById(SwitcherR.id.account_names)
            checkMarkView = itemView.findViewById(SwitcherR.id.account_check_mark)
            alertView = itemView.findViewById(SwitcherR.id.account_alert)
            arrowView = itemView.findViewById(SwitcherR.id.account_arrow)
            infoText = itemView.findViewById(SwitcherR.id.account_info)
            rootView = itemView
            // The info text gets its click listener once, here. The arrow, root and alert
            // listeners are set in bindData.
            infoText.setOnClickListener(this)
        }
    }

    /**
     * Shows an account that is not the current one. Tapping it switches to that account, or
     * reports an invalid one.
     */
    inner class InactiveAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val nameText: TextView
        private val emailText: TextView
        private val alertView: ImageView
        private val profileImage: ImageView
        private val namesLayout: LinearLayout
        private val rootView: View

        @VisibleForTesting
        var account: IAccount? = null

        @VisibleForTesting
        var context: WeakReference<Context> = WeakReference(itemView.context)

        init {
            nameText = itemView.findViewById(SwitcherR.id.account_name)
            emailText = itemView.findViewById(SwitcherR.id.account_email)
            alertView = itemView.findViewById(SwitcherR.id.account_alert)
            profileImage = itemView.findViewById(SwitcherR.id.account_profile_image)
            namesLayout = itemView.findViewById(SwitcherR.id.account_names)
            rootView = itemView
        }

        /**
         * Follows the same early return, name fallback and image loading as the active holder's
         * bindData.
         */
        fun bindData(account: IAccount) {
            if (account.getUserName().isNullOrEmpty() || context.get() == null) {
                return
            }
            this.account = account
            val userName = account.getUserName()
            val displayName = account.getDisplayName()
            emailText.visibility = View.VISIBLE
            if (!displayName.isNullOrEmpty()) {
                nameText.text = displayName
                emailText.text = userName
            } else if (!account.getNickname().isNullOrEmpty()) {
                nameText.text = account.getNickname()
                emailText.text = userName
            } else {
                nameText.text = userName
                emailText.visibility = View.INVISIBLE
            }
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context.get()).okHttpClient, context.get(), this.account?.getImageUri(), profileImage)
            rootView.setOnClickListener(this)
            rootView.contentDescription = account.getUserName() + "," + itemView.context.getString(R.string.phoenix_accessibility_select_account)
            val params = namesLayout.layoutParams as RelativeLayout.LayoutParams
            // An inactive account lays the names out before the alert. Otherwise the names align
            // their end with the holder layout.
            if (!account.isActive()) {
                alertView.visibility = View.VISIBLE
                params.addRule(RelativeLayout.START_OF, SwitcherR.id.account_alert)
            } else {
                alertView.visibility = View.GONE
                params.addRule(RelativeLayout.ALIGN_END, SwitcherR.id.inactive_account_holder)
            }
            alertView.setOnClickListener(this)
        }

        @VisibleForTesting
        fun getCurrentAccountNameIfAvailable(): String? {
            return AccountUtils.getCurrentAccount(this@AccountSwitcherAdapter.context)
        }

        @VisibleForTesting
        fun getCurrentAccountIfAvailable(): PhoenixAccount? {
            val currentAccountName = getCurrentAccountNameIfAvailable()
            var currentAccount: PhoenixAccount? = null
            if (!currentAccountName.isNullOrEmpty()) {
                currentAccount = AuthManager.getInstance(this@AccountSwitcherAdapter.context).getAccount(currentAccountName) as PhoenixAccount
            }
            return currentAccount
        }

        override fun onClick(view: View) {
            // The position is read once and captured by the posted tasks, so later list changes do
            // not alter which position AccountPickedTask receives.
            val position = adapterPosition
            // Only a null or active account can be switched to; an inactive one goes to
            // onTapInvalidAccount below.
            if (account == null || account?.isActive() == true) {
                // NO_POSITION means the holder is not bound to a row, so the tap is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    // Without a network the switch is not attempted, and a titled dialog explains
                    // why.
                    if (!AccountNetworkAPI.isNetworkAvailable(view.context)) {
                        PhoenixDialogs.showTitledDialog(
                            view.context, view.context.getString(R.string.phoenix_unable_to_use_this_account),
                            view.context.getString(R.string.phoenix_no_internet_connection_and_try_again)
                        )
                    } else {
                        val currentAccount = getCurrentAccountIfAvailable()

                        // disassociate current active account before switching to the newly selected account.
                        if (currentAccount != null) {
                            GlobalUtils.Log.d(
                                "DISASSOCIATE",
                                "In Switcher: ${currentAccount.getUserData("username")}"
                            )
                            val dialog =
                                accountSwitcherAdapterListener.get()
                            // Progress shows while disassociate runs; both callbacks dismiss it
                            // before posting follow-up work.
                            dialog?.showProgressDialog()

                            currentAccount.disassociate(
                                view.context,
                                object : OnDisassociateCompleteListener {
                                    override fun onError(error_code: Int) {
                                        val dialog =
                                            accountSwitcherAdapterListener.get()
                                        dialog?.dismissProgressDialog()
                                        // A 401 or 403 error still lets the switch go ahead, as on
                                        // success. Any other code posts AccountSwitchFailedTask
                                        // instead.
                                        when (error_code) {
                                            401,
                                            403 -> {
                                                // Posting through a Handler on the main Looper runs
                                                // the task on the UI thread, whichever thread the
                                                // callback arrives on.
                                                Handler(Looper.getMainLooper()).post(
                                                    AccountPickedTask(
                                                        view,
                                                        this@AccountSwitcherAdapter,
                                                        position,
                                                        account
                                                    )
                                                )
                                            }
                                            else -> {
                                                Handler(Looper.getMainLooper()).post(
                                                    AccountSwitchFailedTask(
                                                        view
                                                    )
                                                )
                                            }
                                        }
                                    }

                                    override fun onSuccess() {
                                        val dialog =
                                            accountSwitcherAdapterListener.get()
                                        dialog?.dismissProgressDialog()
                                        Handler(Looper.getMainLooper()).post(
                                            AccountPickedTask(
                                                view,
                                                this@AccountSwitcherAdapter,
                                                position,
                                                account
                                            )
                                        )
                                    }
                                })
                        } else {
                            // With no current account there is nothing to disassociate, so the
                            // switch is posted at once.
                            Handler(Looper.getMainLooper())
                                .post(
                                    AccountPickedTask(
                                        view, this@AccountSwitcherAdapter, position, account
                                    )
                                )
                        }
                    }
                }
            } else {
                if (account?.getUserName() != null) {
                    val listener =
                        accountSwitcherAdapterListener.get()
                    listener?.onTapInvalidAccount(account?.getUserName()!!)
                }
            }
        }
    }

    /**
     * Action row that opens account management; it binds no data because its content is fixed.
     */
    inner class ManageAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View) {
            val listener =
                accountSwitcherAdapterListener.get()
            listener?.onTapManageAccount()
        }

        init {
            val title =
                itemView.findViewById<TextView>(SwitcherR.id.yahoo_account_txt_menu_item)
            // Uses the adapter's application context for the string, but the view's themed context
            // to resolve the divider color.
            title.text = context.getString(SwitcherR.string.phoenix_manage_accounts)
            val icon = itemView.findViewById<ImageView>(SwitcherR.id.yahoo_account_img_icon)
            icon.setImageResource(R.drawable.phoenix_manage_account_icon)
            itemView.setOnClickListener(this)
            // Resolves the divider color from the theme attribute. SRC_ATOP tints the divider's
            // existing background drawable with it.
            val color = ThemeAttributes.resolveThemeAttribute(
                R.attr.phoenixSwitcherDividerColor,
                icon.context
            ).data
            val dividerBottom =
                itemView.findViewById<View>(SwitcherR.id.yahoo_account_divider_bottom)
            dividerBottom.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Row shown when there are no accounts to list, or in the sidebar when the current account is
     * missing from the list.
     */
    inner class SignInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val signInText: TextView
        private val signUpView: View
        override fun onClick(v: View) {
            val listener =
                accountSwitcherAdapterListener.get()
            listener?.onTapSignIn()
        }

        init {
            signInText = itemView.findViewById(SwitcherR.id.account_sign_in)
            signUpView = itemView.findViewById(SwitcherR.id.account_sign_in_sign_up)
            val signIn = context.getString(SwitcherR.string.phoenix_sign_in)
            val signUp = context.getString(SwitcherR.string.phoenix_sign_up)
            val nonBreakingSpace = "\u00A0"
            // Trims leading and trailing characters up to the space character, then turns each
            // inner whitespace character into a non-breaking space so the sign-up phrase does not
            // wrap mid-phrase.
            val signUpTrimmed = signUp.trim { it <= ' ' }.replace("\\s".toRegex(), nonBreakingSpace)
            // Shows the two labels as sign-in, slash, sign-up. The content description drops the
            // slash.
            signInText.text = String.format("%1\$s / %2\$s", signIn, signUpTrimmed)
            signInText.contentDescription = "$signIn $signUpTrimmed"
            // Only the sign-up view takes taps, and both sign-in and sign-up go to onTapSignIn.
            signUpView.setOnClickListener(this)
            signUpView.setBackgroundResource(R.drawable.phoenix_sidebar_ripple)
        }
    }

    /**
     * Action row for the account key; onBindViewHolder always gives it accounts[0], whatever its
     * position.
     */
    inner class AccountKeyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var account: IAccount? = null

        init {
            val title =
                itemView.findViewById<TextView>(SwitcherR.id.yahoo_account_txt_menu_item)
            title.text = context.getString(SwitcherR.string.phoenix_account_key)
            val icon = itemView.findViewById<ImageView>(SwitcherR.id.yahoo_account_img_icon)
            icon.setImageResource(R.drawable.phoenix_account_key_icon)
            itemView.setOnClickListener(this)
            val color =
                ThemeAttributes.resolveThemeAttribute(R.attr.phoenixSwitcherDividerColor, icon.context).data
            val dividerBottom =
                itemView.findViewById<View>(SwitcherR.id.yahoo_account_divider_bottom)
            // The switcher layout hides this row's bottom divider, and the sidebar tints it like
            // the manage row.
            if (adapterType == AdapterType.ACCOUNT_SWITCHER) {
                dividerBottom.visibility = View.GONE
            } else {
                dividerBottom.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }

        fun bindData(account: IAccount) {
            this.account = account
        }

        /**
         * Does nothing when the listener is gone or no account has been bound. An inactive account
         * with a username goes to onTapInvalidAccount, and any other bound account goes to
         * onTapAccountKey.
         */
        override fun onClick(view: View) {
            if (accountSwitcherAdapterListener.get() != null) {
                if (account != null && !account!!.isActive()) {
                    if (account!!.getUserName() != null) {
                        val listener =
                            accountSwitcherAdapterListener.get()
                        listener?.onTapInvalidAccount(account!!.getUserName()!!)
                    }
                } else {
                    if (account != null) {
                        accountSwitcherAdapterListener.get()?.onTapAccountKey(account!!)
                    }
                }
            }
        }
    }

    /**
     * Runnable posted when disassociate fails with a code other than 401 or 403; it passes the
     * tapped view to showAccountSwitchFailedDialog.
     */
    private class AccountSwitchFailedTask(private val view: View) : Runnable {
        override fun run() {
            showAccountSwitchFailedDialog(view)
        }
    }

    /**
     * Chooses both the layout resources and the behaviour: expansion, icon visibility, divider
     * visibility and the sign-in rule.
     */
    internal enum class AdapterType {
        ACCOUNT_SWITCHER, ACCOUNT_SIDEBAR_FRAGMENT
    }

    @VisibleForTesting
    fun getSortedAccounts(accounts: List<IAccount>): List<IAccount> {
        return accounts.sortedWith(AccountSwitcherComparator(this))
    }

    /**
     * Attach is where the adapter becomes usable: it takes the RecyclerView's application context,
     * sorts the accounts, builds both item arrays, then sets expansion and icons from the adapter
     * type.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context.applicationContext
        accounts = getSortedAccounts(accounts)
        setCollapsedItemsList()
        setExtraItemsList()
        if (adapterType == AdapterType.ACCOUNT_SWITCHER) {
            isExpanded = true
            arrowVisibility = View.GONE
            checkMarkVisibility = View.VISIBLE
        } else {
            isExpanded = false
            arrowVisibility = View.VISIBLE
            checkMarkVisibility = View.GONE
        }
    }

    /**
     * Binds only account-backed rows. Manage and sign-in rows are filled in their constructors, so
     * they need nothing here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // In both modes, account rows use their position as the index into accounts; in
            // collapsed mode the single account row is position 0, so it shows accounts[0].
            TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER -> (holder as ActiveAccountViewHolder).bindData(
                accounts[position]
            )
            TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER -> (holder as InactiveAccountViewHolder).bindData(
                accounts[position]
            )
            TYPE_ACCOUNT_KEY_VIEW_HOLDER -> (holder as AccountKeyViewHolder).bindData(
                accounts[0]
            )
        }
    }

    /**
     * Each view type has a sidebar layout and a switcher layout; manage and account-key share the
     * action-item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val accountViewHolder = when(viewType) {
            TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER -> {
                ActiveAccountViewHolder(
                    inflater.inflate(
                        if (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT) SwitcherR.layout.phoenix_sidebar_viewholder_active else SwitcherR.layout.phoenix_viewholder_active, parent, false
                    )
                )
            }
            TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER -> {
                InactiveAccountViewHolder(
                    inflater.inflate(
                        if (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT) SwitcherR.layout.phoenix_sidebar_viewholder_inactive else SwitcherR.layout.phoenix_viewholder_inactive, parent, false
                    )
                )
            }
            TYPE_MANAGE_ACCOUNT_VIEW_HOLDER -> {
                ManageAccountViewHolder(
                    inflater.inflate(
                        if (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT) SwitcherR.layout.phoenix_sidebar_viewholder_action_item else SwitcherR.layout.phoenix_viewholder_action_item, parent, false
                    )
                )
            }
            TYPE_ACCOUNT_KEY_VIEW_HOLDER -> {
                AccountKeyViewHolder(
                    inflater.inflate(
                        if (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT) SwitcherR.layout.phoenix_sidebar_viewholder_action_item else SwitcherR.layout.phoenix_viewholder_action_item, parent, false
                    )
                )
            }
            TYPE_SIGN_IN_DEFAULT_VIEW_HOLDER -> {
                SignInViewHolder(
                    inflater.inflate(
                        if (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT) SwitcherR.layout.phoenix_sidebar_viewholder_signin else SwitcherR.layout.phoenix_viewholder_signin, parent, false
                    )
                )
            }
            else -> {
                // Reached only for a view type outside 1 to 5, which getItemViewType never
                // returns.
                throw IllegalArgumentException("Invalid View Type")
            }
        }
        return accountViewHolder
    }

    fun setAccountSwitcherAdapterListener(accountSwitcherAdapterListener: AccountSwitcherAdapterListener) {
        this.accountSwitcherAdapterListener = WeakReference(accountSwitcherAdapterListener)
    }

    /**
     * Re-sorts and rebuilds the expanded extras, but not the collapsed list, then redraws every
     * row.
     */
    fun updateAccountList(accounts: List<IAccount>) {
        this.accounts = getSortedAccounts(accounts)
        setExtraItemsList()
        notifyDataSetChanged()
    }

    private fun isCurrentAccountMissing(): Boolean {
        // Looks up the stored current account name, fetches its account from AuthManager, and
        // checks list membership with equality. Called from getItemCount and getItemViewType, so
        // it can run for every position.
        val currentAccountName = CurrentAccount.get(context)
        return !accounts.contains(AuthManager.getInstance(context).getAccount(currentAccountName))
    }

    /**
     * Worked example: with 3 accounts, expanded, and the key shown, the extras are [manage, key]
     * and the count is 5. Collapsed with the key shown, it is 2. With no accounts it is 1, the
     * sign-in row.
     */
    override fun getItemCount(): Int {
        return if (accounts.isEmpty() ||
            (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT && isCurrentAccountMissing())) {
                signInOnlyViewTypes.size
        } else {
            if (isExpanded) {
                extraItemsForExpandedList.size + accounts.size
            } else {
                itemsForCollapsedList.size
            }
        }
    }

    /**
     * Must follow the same branches as getItemCount, or a position would index past the chosen
     * array.
     */
    override fun getItemViewType(position: Int): Int {
        return if (accounts.isEmpty() ||
            (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT && isCurrentAccountMissing())) {
            signInOnlyViewTypes[position]
        } else {
            if (isExpanded) {
                // Expanded positions below accounts.size are accounts. The row is active when its
                // username matches the stored current name ignoring case, otherwise inactive.
                if (position < accounts.size) {
                    val account = accounts[position].getUserName()
                    if (!account.isNullOrEmpty() && account.equals(CurrentAccount.get(context), true)) TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER else TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER
                } else {
                    // Positions past the accounts index into the extras. With 3 accounts, position
                    // 3 gives manage and position 4 gives key.
                    extraItemsForExpandedList[position - accounts.size]
                }
            } else {
                itemsForCollapsedList[position]
            }
        }
    }

    @VisibleForTesting
    fun setCollapsedItemsList() {
        itemsForCollapsedList = if (shouldHideAccountKey()) {
            intArrayOf(TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER)
        } else {
            intArrayOf(TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER, TYPE_ACCOUNT_KEY_VIEW_HOLDER)
        }
    }

    @VisibleForTesting
    fun setExtraItemsList() {
        // Show Account Key only if currentAccount is not missing and the key is not hidden
        extraItemsForExpandedList = if (isCurrentAccountMissing() || shouldHideAccountKey()) {
            intArrayOf(TYPE_MANAGE_ACCOUNT_VIEW_HOLDER)
        } else {
            intArrayOf(TYPE_MANAGE_ACCOUNT_VIEW_HOLDER, TYPE_ACCOUNT_KEY_VIEW_HOLDER)
        }
    }

    @VisibleForTesting
    fun shouldHideAccountKey(): Boolean {
        // Hides the key whenever GlobalUtils.DependencyUtils.isYAKModuleAvailable() returns false.
        return !GlobalUtils.DependencyUtils.isYAKModuleAvailable()
    }

    /**
     * Changes only the flag. Callers must call notifyDataSetChanged, as onClick does, for the row
     * count to change.
     */
    fun toggleExpandState() {
        isExpanded = !isExpanded
    }

    companion object {
        const val TAG = "AccountSwitcherAdapter"
        /**
         * View type ids go from 1 to 5. getItemViewType returns them, and onCreateViewHolder and
         * onBindViewHolder branch on them.
         */
        const val TYPE_ACTIVE_ACCOUNT_ITEM_VIEW_HOLDER = 1
        const val TYPE_MANAGE_ACCOUNT_VIEW_HOLDER = 2
        const val TYPE_INACTIVE_ACCOUNT_VIEW_HOLDER = 3
        const val TYPE_ACCOUNT_KEY_VIEW_HOLDER = 4
        const val TYPE_SIGN_IN_DEFAULT_VIEW_HOLDER = 5
        /**
         * Holds one entry, so the sign-in-only state always shows exactly one row.
         */
        val signInOnlyViewTypes = intArrayOf(
            TYPE_SIGN_IN_DEFAULT_VIEW_HOLDER
        )
    }
}
