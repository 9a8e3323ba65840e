/*
 * Fetches, caches and surfaces account traps and privacy traps for signed-in accounts. For account
 * traps, fetchAccountTraps starts a TrapsRequestTask, and the task's listener writes the resulting
 * JSON and next-check time into the account's user data. getCachedAccountTrap later reads that
 * cache back. The set of usernames with a pending request is shared state, and every change to it
 * is posted through threadHandler. The privacy path filters accounts through createPrivacyAccount
 * and hands the sign-in and done URLs to PrivacyTrapsManager. A non-empty result URI is announced
 * with a local broadcast, and both outcomes are logged to analytics.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.privacy.IPrivacyAccount
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.TrapsCallback
import com.yahoo.mobile.client.share.util.Util
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONException
import java.net.URISyntaxException

/**
 * Class responsible for handling traps.
 *
 */
@OpenForTesting
open class TrapsHandler {

    /**
     * Every add to and remove from requestsInProgress runs in a block posted here, so the set is
     * only touched from this handler's thread. Tests can swap in another handler.
     */
    @VisibleForTesting
    var threadHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds the usernames that have a traps request running. fetchAccountTraps adds a name, and
     * either listener callback removes it. The element type allows null.
     */
    @VisibleForTesting
    var requestsInProgress: MutableSet<String?> = LinkedHashSet()

    /**
     * Builds the intent for the local trap broadcast. If setUserName is never called, the username
     * extra keeps the field's initial value.
     */
    class TrapBroadcastBuilder {
        private var userName = ""

        fun build(): Intent {
            val intent = Intent("com.quatador.mobile.phoenix.trap")
            intent.putExtra("username", userName)
            return intent
        }

        // Returns the same builder so calls can be chained before build().
        fun setUserName(userName: String): TrapBroadcastBuilder {
            this.userName = userName
            return this
        }
    }

    /**
     * The check and the add run together inside the posted block, so two calls for one user cannot
     * both start a task. A call made while a request is pending is dropped, not queued.
     */
    fun fetchAccountTraps(context: Context, account: PhoenixAccount) {
        // Starts a traps request for the account unless one is already running
        threadHandler.post {
            val userName = account.userName
            if (!requestsInProgress.contains(userName)) {
                requestsInProgress.add(userName)
                // Arguments are passed in the order doInBackground casts them: context, username,
                // account type.
                getTrapsRequestTask(getTrapsRequestTaskListener(account)).execute(context, userName, account.account.type)
            }
        }
    }

    /**
     * The account is looked up by name. If it is not a PhoenixAccount with an identity token,
     * createPrivacyAccount yields null, and that null is what reaches onDismissTrap.
     */
    fun onDismissPrivacyTrap(context: Context, userName: String, params: Map<String, String>) {
        val accountManager = AuthManager.getInstance(context)
        val accountWrapper = accountManager.getAccount(userName)

        PrivacyTrapsManager.with(context).onDismissTrap(createPrivacyAccount(accountWrapper), params)
    }

    /**
     * Performs the same privacy trap fetch as fetchTrap, but both callbacks are empty. The outcome
     * is discarded: nothing is broadcast and nothing is logged.
     */
    fun refreshConsentRecordIfNeeded(context: Context, account: IAccount?) {
        val privacyAccount = createPrivacyAccount(account)
        val params: Map<String, String> = createParamsMapForPrivacyTrap(context)
        val tm = PrivacyTrapsManager.with(context)

        tm.fetchTrap(privacyAccount, params, object : TrapsCallback {
            override fun success(uri: Uri?) {
            }

            override fun failure(e: Exception) {
            }
        })
    }

    /**
     * Both callbacks write into the one params map created here. A null or empty URI is still
     * logged under the success event, with p_code 1. A real URI triggers the broadcast first and
     * is then logged with p_code 0.
     */
    fun fetchTrap(context: Context, privacyAccount: IPrivacyAccount?, account: IAccount?) {
        val params: MutableMap<String, Any?> = AnalyticsLogger.defaultParams()
        val callback = object : TrapsCallback {
            override fun failure(e: Exception) {
                params["p_e_msg"] = e.message
                AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_failure", params)
            }

            override fun success(uri: Uri?) {
                if(uri == null || uri == Uri.EMPTY){
                    params["p_code"] = 1
                    params["p_msg"] = "Empty URI Fetched"
                } else {
                    val builder = TrapBroadcastBuilder()
                    // The username extra is set only when both the account and its userName are
                    // non-null.
                    account?.let { accountWrapper ->
                        accountWrapper.userName?.let {
                            builder.setUserName(it)
                        }
                    }
                    // Because the broadcast is local, only receivers registered with
                    // LocalBroadcastManager in this process get it.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(builder.build())
                    params["p_code"] = 0
                    params["p_msg"] = "Valid URI Fetched"
                }
                AnalyticsLogger.logEvent("phnx_trap_retrieval_privacy_fetch_success", params)
            }
        }

        val signInParams: Map<String, String> = createParamsMapForPrivacyTrap(context)

        PrivacyTrapsManager.with(context).fetchTrap(privacyAccount, signInParams, callback)
    }

    @VisibleForTesting
    fun createParamsMapForPrivacyTrap(context: Context): Map<String, String> {
        // The path segment is appended as text, so an exchange URL ending in "/m" gives a
        // signInUrl ending in "/m/signIn".
        val signInUrl = BaseWebViewActivity.getMobileExchangeUrl(context) + "/signIn"
        val doneUrl = BaseWebViewActivity.getDismissUrl(context)
        return mapOf("signInUrl" to signInUrl,
                "doneUrl" to doneUrl)
    }

    /**
     * Reads the cache that the listener's onSuccess writes. A null or empty cache returns null.
     * Malformed JSON clears the cache, so later calls skip the parse, and also returns null.
     * Otherwise the first trap is returned, or null when the list is null or empty.
     */
    fun getCachedAccountTrap(account: PhoenixAccount): AccountTraps.Trap? {
        var accountTraps: AccountTraps? = null
        val cachedTraps = account.getUserData("account_traps")

        if (!cachedTraps.isNullOrEmpty()) {
            try {
                accountTraps = AccountTraps.fromJSONString(cachedTraps)
            } catch (e: JSONException) {
                account.setUserData("account_traps", null)
            }

        }
        return if (accountTraps != null) accountTraps.traps?.getOrNull(0) else null
    }

    /**
     * The intent is built before the dialog exists, so a URISyntaxException from
     * createFidoFaEnrollmentIntent escapes before any notification is made. The second button
     * receives that intent through FidoEnrollClickListener.
     */
    fun createFIDOUpsellDialog(activity: Activity, account: IAccount, accountTrap: AccountTraps.Trap): FloatingNotification {
        val intent = createFidoFaEnrollmentIntent(activity, account, accountTrap)
        val floatingNotification = CustomDialogHelper.generateTwoButtonFloatingNotificationDialog(
                accountTrap.toastTitle,
                accountTrap.toastSubtitle,
                accountTrap.toastImageLink,
                R.drawable.phoenix_fido_biometric_icon,
                R.drawable.phoenix_fido_biometrics_dialog_left_background,
                false,
                true,
                accountTrap.toastSkipText,
                null,
                accountTrap.toastActionText,
                null
        )
        floatingNotification.setOnClickListener1(DialogDismissListener(floatingNotification, 1))
        floatingNotification.setOnClickListener2(FidoEnrollClickListener(this, floatingNotification, intent))
        return floatingNotification
    }

    /**
     * Return the intent which will be used to launch webview activity for enrolling fido authenticators
     */
    @OpenForTesting
    @Throws(URISyntaxException::class)
    internal open fun createFidoFaEnrollmentIntent(context: Context, account: IAccount, accountTrap: AccountTraps.Trap): Intent {
        // The handlerUrl is parsed and passed through BaseUri's WebViewBuilder, and the url extra
        // is whatever that builder produces. The url and userName extras are added only when Util
        // reports them non-empty.
        var url: String? = accountTrap.handlerUrl
        val uriBuilder = Uri.parse(url).buildUpon()
        val baseUri = BaseUri(uriBuilder).WebViewBuilder(context)
        val webViewIntent = Intent(context, TrapActivity::class.java)

        url = baseUri.build().toString()
        val userName = account.userName
        if (!Util.isEmpty(url)) {
            webViewIntent.putExtra("url", url)
        }
        if (!Util.isEmpty(userName)) {
            webViewIntent.putExtra("userName", userName)
        }
        if (!Util.isEmpty("account")) {
            webViewIntent.putExtra("trapType", "account")
        }
        return webViewIntent
    }

    /**
     * Returns the same object, not a copy, when it is a PhoenixAccount whose identity access token
     * is not blank. Any other input, including null, gives null.
     */
    fun createPrivacyAccount(account: IAccount?): IPrivacyAccount? {
        if (account is PhoenixAccount && !account.getUserData("identity_access_token").isNullOrBlank()) {
            return account
        }
        return null
    }

    // extracted for unit testing
    @VisibleForTesting
    internal fun getTrapsRequestTask(listener: TrapsRequestTask.Listener): TrapsRequestTask {
        return TrapsRequestTask(listener)
    }

    // extracted for unit testing
    @VisibleForTesting
    internal fun getTrapsRequestTaskListener(account: PhoenixAccount): TrapsRequestTask.Listener {
        return object : TrapsRequestTask.Listener {

            override fun onSuccess(traps: AccountTraps) {
                threadHandler.post {
                    requestsInProgress.remove(account.userName)
                    account.setUserData("account_traps", traps.toString())
                    // Date.time is in epoch milliseconds, so the check timestamp is stored as a
                    // millisecond count in text form.
                    account.setUserData("account_traps_check_ts", traps.nextCheckTimestampDate.time.toString())
                }
            }

            override fun onFailure(code: Int) {
                threadHandler.post {
                    requestsInProgress.remove(account.userName)
                    AnalyticsLogger.logErrorEvent(code, "phnx_trap_retrieval_account_fetch_failure", "fetch account traps api call failed")
                }
            }
        }
    }

    companion object {
        const val ACTION_SIGN_IN = "signIn"
    }
}
