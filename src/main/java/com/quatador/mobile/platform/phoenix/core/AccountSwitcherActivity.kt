/*
 * Shows the stored accounts so the user can pick, inspect, manage or add one, and closes itself
 * once a choice is made or no accounts remain. onCreate binds a RecyclerView adapter to the shared
 * mutable accountList, and the adapter reports taps back through the listener methods below.
 * onResume, and an SSO-finished broadcast registered between onStart and onStop, both refresh that
 * list through updateAccountList. The refresh also clears the stored current account when it no
 * longer matches any listed account. A successful sign-in result (request 9000) or the back
 * callback ends the activity.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.switcher.R
import java.util.ArrayList

class AccountSwitcherActivity : BasePhoenixActivity(), AccountSwitcherAdapterListener {
    internal lateinit var adapter: AccountSwitcherAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressDialog: Dialog
    /**
     * This is the same list instance given to the adapter; updateAccountList refills it in place
     * rather than replacing it, so both sides keep one reference.
     */
    internal lateinit var accountList: ArrayList<IAccount>
    @VisibleForTesting
    lateinit var toolbar: Toolbar
    private lateinit var authManager: IAuthManager
    @VisibleForTesting
    lateinit var accountBroadcastReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)
        setContentView(R.layout.phoenix_switcher_activity)
        toolbar = findViewById(R.id.phoenix_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        recyclerView = findViewById(R.id.phoenix_account_switcher_recycler)
        authManager = AuthManager.getInstance(this)
        // Copying into an ArrayList gives the activity a list it can clear and refill, whatever
        // type getAllAccounts returns.
        accountList = ArrayList(authManager.getAllAccounts())
        adapter = AccountSwitcherAdapter(accountList, AccountSwitcherAdapter.AdapterType.ACCOUNT_SWITCHER, applicationContext)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setAccountSwitcherAdapterListener(this)
        // The dialog cannot be dismissed by touching outside it; only dismissProgressDialog closes
        // it.
        progressDialog = CustomDialogHelper.generateProgressDialog(this)
        progressDialog.setCanceledOnTouchOutside(false)
        AnalyticsLogger.getInstance().log("phnx_account_switcher_shown", null)
        // Passing this activity as owner ties the callback to its lifecycle, so it is removed
        // automatically on destroy.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        updateAccountList()
    }

    override fun onStart() {
        super.onStart()
        // A fresh receiver is built on every start and unregistered in onStop, keeping
        // registrations paired one-to-one across start/stop cycles.
        accountBroadcastReceiver = setupBroadcastReceiverForSSO()
        // From API 33 a dynamic receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val flag = RECEIVER_NOT_EXPORTED
            registerReceiver(accountBroadcastReceiver, IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"), flag)
        }else {
            registerReceiver(accountBroadcastReceiver, IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"))
        }
    }

    private fun setupBroadcastReceiverForSSO(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateAccountList()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(accountBroadcastReceiver)
    }

    override fun onTapAccount(account: IAccount) {
        finish()
    }

    override fun onTapAccountKey(account: IAccount) {
        startActivity(account.userName?.let {
            com.quatador.mobile.platform.phoenix.core.IntentBuilder.AccountKeyActivityIntent(it)
                .build(this)
        })
    }

    override fun onTapManageAccount() {
        AnalyticsLogger.getInstance().log("phnx_account_switcher_manage_accounts_selected", null)
        // Request code 4321 gets no special handling in onActivityResult; only 9000 does.
        startActivityForResult(com.quatador.mobile.platform.phoenix.core.IntentBuilder.ManageAccountsActivityIntent()
            .enableDismissOnAddAccount()
            .build(this),
            4321)
    }

    override fun onTapAccountInfo(account: IAccount) {
        startActivity(account.userName?.let {
            com.quatador.mobile.platform.phoenix.core.IntentBuilder.AccountInfoActivityIntent(it)
                .build(this)
        })
    }

    override fun onTapInvalidAccount(username: String) {
        PhoenixDialogs.showInvalidAccountDialog(this, username)
    }

    override fun onTapSignIn() {
        val signInIntent: Intent = Auth.SignIn().build(this)
        startActivityForResult(signInIntent,
            9000)
    }

    override fun showProgressDialog() {
        // Skips showing once the activity is finishing, for example after an empty refresh has
        // already called finish().
        if (!isFinishing) {
            progressDialog.show()
        }
    }

    override fun dismissProgressDialog() {
        if (!isFinishing) {
            progressDialog.dismiss()
        }
    }

    @VisibleForTesting
    fun updateAccountList() {
        // Clearing and refilling keeps the adapter's reference valid. The current account is
        // checked against the refreshed list before the adapter is told to redraw.
        accountList.clear()
        accountList.addAll(authManager.getAllAccounts())
        clearCurrentAccountWhenNeeded()
        adapter.updateAccountList(accountList)
    }

    /**
     * Two independent checks. With zero accounts it resets the current account to an empty string
     * and finishes. Separately, a non-blank current account whose looked-up account is absent from
     * the list is also reset, so a removed account never stays selected.
     */
    internal fun clearCurrentAccountWhenNeeded() {
        val accountManager = AuthManager.getInstance(applicationContext) as AuthManager
        if (accountList.isEmpty()) {
            CurrentAccount.set(applicationContext, "")
            finish()
        }
        //cleared the current account set, if the current account is not in the accountList
        if (currentAccount.isNotBlank() && !accountList.contains(accountManager.getAccount(currentAccount))) {
            CurrentAccount.set(applicationContext, "")
        }
    }

    /**
     * Read from CurrentAccount on every access, so it reflects any reset made just before.
     */
    internal val currentAccount: String
        get() = CurrentAccount.get(applicationContext)

    class IntentBuilder {
        // One Intent per builder; build sets the target class and returns that same instance each
        // time.
        internal val intent = Intent()

        fun build(context: Context): Intent {
            intent.setClass(context, AccountSwitcherActivity::class.java)
            return intent
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful sign-in finishes the switcher; cancelled sign-ins and every other
        // request code just fall through to super.
        if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            finish()
            return;
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @VisibleForTesting
    val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            AnalyticsLogger.getInstance().log("phnx_account_switcher_cancelled", null)
            finish()
        }
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
