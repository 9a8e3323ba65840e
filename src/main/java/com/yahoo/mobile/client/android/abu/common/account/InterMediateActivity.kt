/*
 * An activity with no content view that runs one account screen and reports its outcome. The
 * static helpers start it with an action string. onCreate maps that action to a sign-in,
 * account-switcher, re-sign-in, account-info or account-key screen, launched for a result.
 * onActivityResult turns the result into local broadcasts and then finishes. Before launching, the
 * current account name is stored in userName so the result can be compared against it, and that
 * value survives recreation through the saved instance state.
 */
package com.yahoo.mobile.client.android.abu.common.account

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.Auth
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.yahoo.mobile.client.share.logging.Log

class InterMediateActivity : AppCompatActivity() {

    private lateinit var windowInsetsController: WindowInsetsControllerCompat
    /**
     * Current account name taken in onCreate before the screen is launched; null when there is no
     * current account, or after the receiver clears it.
     */
    private var userName: String? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.quatador.mobile.phoenix.accounts.sso.finished") {
                Log.i(TAG, "sso_finished, the currentAccount = ${AccountUtils.getCurrentAccountName(context!!)}")
                // Clearing makes any change seen during switching count as a switch: with userName
                // "alice", an SSO finish as "bob" sets it to null, so even if the switcher closes
                // back on "alice", "alice" != null and switch_user is broadcast.
                if (userName != AccountUtils.getCurrentAccountName(context)) {
                    userName = null
                }
            }
        }
    }

    companion object {
        private const val TAG = "InterMediateActivity"
        /**
         * One request code per action, so onActivityResult can tell which screen returned.
         */
        private const val REQUEST_SIGN_IN = 1
        private const val REQUEST_SWITCH_ACCOUNT = 2
        private const val REQUEST_RE_SIGN_IN = 3
        private const val REQUEST_INFO_PAGE = 4
        private const val REQUEST_ACCOUNT_KEY_PAGE = 5

        /**
         * Sent locally on every activity result, before any outcome-specific broadcast.
         */
        const val ACTION_DONE = "action_intermediate_done"

        private const val ACTION_SIGN_IN = "sign_in"
        private const val ACTION_SWITCH_ACCOUNTS = "switch_accounts"
        private const val ACTION_RE_SIGN_IN = "re_sign_in"
        private const val ACTION_INFO_PAGE = "info_page"
        private const val ACTION_ACCOUNT_KEY_PAGE = "account_key_page"

        /**
         * Opens sign-in when AuthManager holds no accounts at all, otherwise the account switcher.
         */
        @JvmStatic
        fun manageUser(activity: Activity) {
            val account = AuthManager.getInstance(activity)
            val intent = Intent(activity, InterMediateActivity::class.java).apply {
                action = if (account.allAccounts.isEmpty()) ACTION_SIGN_IN else ACTION_SWITCH_ACCOUNTS
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun accountInfo(activity: Activity) {
            val intent = Intent(activity, InterMediateActivity::class.java).apply {
                action = ACTION_INFO_PAGE
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        }

        /**
         * Builds the same intent as accountInfo but returns it instead of starting it.
         */
        @JvmStatic
        fun accountInfoIntent(context: Context): Intent {
            val intent = Intent(context, InterMediateActivity::class.java).apply {
                action = ACTION_INFO_PAGE
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            return intent
        }

        @JvmStatic
        fun accountKey(activity: Activity) {
            val intent = Intent(activity, InterMediateActivity::class.java).apply {
                action = ACTION_ACCOUNT_KEY_PAGE
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        }

        fun reSignIn(activity: Activity) {
            val intent = Intent(activity, InterMediateActivity::class.java).apply {
                action = ACTION_RE_SIGN_IN
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent.action
        Log.d(TAG, "onCreate action = $action action started = ${savedInstanceState?.getBoolean("action_start")}")

        // Draws edge to edge under a transparent status bar with light icons, with the system bars
        // kept visible.
        windowInsetsController = WindowInsetsControllerCompat(window, window.decorView).apply {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            isAppearanceLightStatusBars = false
            show(WindowInsetsCompat.Type.systemBars())
        }

        // The action_start flag is written only in onSaveInstanceState, so its presence means a
        // screen was already launched before recreation; restoring userName instead of re-running
        // the when avoids launching it twice.
        if (savedInstanceState != null && savedInstanceState.getBoolean("action_start")) {
            userName = savedInstanceState.getString("user_name")
        } else {
            userName = AccountUtils.getCurrentAccountName(this)
            Log.d(TAG, "onCreate action = ${intent.action} userName = $userName")
            // A null or unknown action finishes at once; the info and key pages also finish when
            // there is no current account, because they need a name.
            when (intent.action) {
                ACTION_SIGN_IN -> {
                    val signIn = Auth.SignIn().build(this)
                    startActivityForResult(signIn, REQUEST_SIGN_IN)
                }
                ACTION_SWITCH_ACCOUNTS -> {
                    val switchAccount = AccountSwitcherActivity.IntentBuilder().build(this)
                    startActivityForResult(switchAccount, REQUEST_SWITCH_ACCOUNT)
                    // The receiver is registered only on this path, which is why onDestroy
                    // tolerates unregistering it when it was never registered.
                    monitorAccountStateInSwitcher()
                }
                ACTION_RE_SIGN_IN -> {
                    // The current account name is passed as a login hint when known; with no
                    // current account a plain sign-in is shown.
                    val signIn = userName?.let { username ->
                        Auth.SignIn().setLoginHint(username).build(this)
                    } ?: Auth.SignIn().build(this)
                    startActivityForResult(signIn, REQUEST_RE_SIGN_IN)
                }
                ACTION_INFO_PAGE -> {
                    userName?.let { username ->
                        val infoIntent = IntentBuilder.AccountInfoActivityIntent(username).build(this)
                        startActivityForResult(infoIntent, REQUEST_INFO_PAGE)
                    } ?: finish()
                }
                ACTION_ACCOUNT_KEY_PAGE -> {
                    userName?.let { username ->
                        val keyIntent = IntentBuilder.AccountKeyActivityIntent(username).build(this)
                        startActivityForResult(keyIntent, REQUEST_ACCOUNT_KEY_PAGE)
                    } ?: finish()
                }
                else -> finish()
            }
        }
    }

    private fun monitorAccountStateInSwitcher() {
        val filter = IntentFilter()
        filter.addAction("com.quatador.mobile.phoenix.accounts.sso.finished")
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Every result, cancelled ones included, sends ACTION_DONE first, then at most one outcome
     * broadcast, then finishes; info and key page results send only ACTION_DONE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.i(TAG, "onActivityResult requestCode = $requestCode resultCode = $resultCode data = $data")
        val manager = LocalBroadcastManager.getInstance(this)
        manager.sendBroadcast(Intent(ACTION_DONE))
        when (requestCode) {
            REQUEST_SIGN_IN -> {
                if (resultCode == Activity.RESULT_OK) {
                    val username = data?.getStringExtra("username")
                    Log.d(TAG, "onActivityResult request sign in username = $username")
                    // A missing username extra stores an empty string as the current account.
                    CurrentAccount.set(this, username ?: "")
                    manager.sendBroadcast(Intent("action_account_sign_in"))
                } else {
                    manager.sendBroadcast(Intent("action_account_sign_in_failed"))
                }
            }
            REQUEST_RE_SIGN_IN -> {
                val username = AccountUtils.getCurrentAccountName(this)
                // With no current account after re-sign-in, sign-out is broadcast.
                username?.let { name ->
                    val account: IAccount? = AuthManager.getInstance(this).getAccount(name)
                    // An account that is unknown to AuthManager and one that is no longer active
                    // both count as signed out.
                    if (account != null) {
                        if (account.isActive) {
                            Log.i(TAG, "onActivityResult re-signin success")
                            manager.sendBroadcast(Intent("action_account_sign_in"))
                        } else {
                            manager.sendBroadcast(Intent("action_account_sign_out"))
                        }
                    } else {
                        manager.sendBroadcast(Intent("action_account_sign_out"))
                    }
                } ?: run {
                    manager.sendBroadcast(Intent("action_account_sign_out"))
                }

            }
            REQUEST_SWITCH_ACCOUNT -> {
                // For example, with userName "alice": "bob" as current broadcasts switch_user,
                // "alice" broadcasts nothing more, and no current account broadcasts sign_out.
                AccountUtils.getCurrentAccountName(this)?.let { username ->
                    if (username != userName) {
                        manager.sendBroadcast(Intent("action_account_switch_user"))
                    }
                } ?: run {
                    manager.sendBroadcast(Intent("action_account_sign_out"))
                }
            }
        }
        Log.d(TAG, "onActivityResult current account = ${AccountUtils.getCurrentAccountName(this)}")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering throws IllegalArgumentException for a receiver that was never registered,
        // which is the case on every path except switching accounts.
        try {
            unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // receiver was never registered
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks that onCreate has already launched its screen, and carries userName across
        // recreation.
        outState.putBoolean("action_start", true)
        outState.putString("user_name", userName)
    }
}
