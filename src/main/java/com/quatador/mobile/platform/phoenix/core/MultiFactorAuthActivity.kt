/*
 * Runs the host screen that starts a web view for either an MFA challenge or an account upgrade,
 * then turns the web view's outcome into this activity's own result. The internal type extra picks
 * the flow. onCreate restores or reads the account and type, logs an init event, and calls
 * launchMultiFactorAuthPage only while launched is false. The web view URL is the MFA URL from the
 * launching intent, with client parameters copied from a pre-built AuthHelper request and a done
 * callback URL added. onActivityResult and handleResultResponse map the outcome to a result code,
 * and a successful challenge refreshes the account's token before finishing.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import java.util.HashMap

/**
 *  MultiFactorAuthActivity holds the screen & decide with which page launched
 *  by different cases such as upgrading account or handle MFA challenge
 */
@OpenForTesting
open class MultiFactorAuthActivity : BasePhoenixActivity() {

    /**
     * Set just before the web view starts and kept in the saved state, so a recreated activity
     * does not start a second web view.
     */
    var launched = false
    /**
     * Account name from the launch intent, or from saved state after recreation; a challenge needs
     * it to look up the account once the server reports success.
     */
    var account: String? = null
    /**
     * Equal to the Challenge value, this selects the MFA flow; null or any other value selects
     * account upgrade for analytics names, intent action and result handling.
     */
    var type: String? = null

    companion object {
        //Key
        const val APP_INTERNAL_LAUNCHED_KEY = "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthActivity.Launched"
        const val APP_INTERNAL_USER_KEY = "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthActivity.UserName"
        const val APP_INTERNAL_TYPE_KEY = "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthActivity.Type"
        /**
         * Used both as the path segment added to the exchange URL and as the query parameter name
         * that carries it.
         */
        const val DONE = "done"
        const val MULTI_FACTOR_AUTH_WEB_VIEW_REQUEST_ID = 10002
    }

    override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)
        setContentView(R.layout.auth_activity)
        // A non-null bundle means recreation, so the intent is not reread and no second init event
        // is logged.
        if (savedInstanceBundle != null) {
            launched = savedInstanceBundle.getBoolean(APP_INTERNAL_LAUNCHED_KEY)
            account = savedInstanceBundle.getString(APP_INTERNAL_USER_KEY)
            type = savedInstanceBundle.getString(APP_INTERNAL_TYPE_KEY)
        } else {
            account = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_internalUsername")
            type = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_internalType")
            // For example, a Challenge type logs phnx_multi_factor_authentication_init, while null
            // or any other type logs phnx_account_upgrade_init.
            val stateName =  if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) "phnx_multi_factor_authentication_init" else "phnx_account_upgrade_init"
            AnalyticsLogger.logEventWithParams(stateName, null)
        }

        if (!launched) {
            launchMultiFactorAuthPage()
        }
    }

    /**
     * Stores all three fields under the companion keys for onCreate to restore; account and type
     * may be null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(APP_INTERNAL_LAUNCHED_KEY, launched)
        outState.putString(APP_INTERNAL_USER_KEY, account)
        outState.putString(APP_INTERNAL_TYPE_KEY, type)
    }

    /**
     * Either finishes at once with result code 5000 when no DCR client ID is stored, or starts the
     * web activity and waits for its result.
     */
    fun launchMultiFactorAuthPage() {
        // case when dcrClientId is not present
        if (doesNotHaveDcrClientId()) {
            val stateName = if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) "phnx_multi_factor_authentication_failure" else "phnx_account_upgrade_failure"
            AnalyticsLogger.logErrorEvent(5000, stateName, "No DCR client ID")
            setResultAndFinish(5000, null)
            return
        } else {
            val intent = Intent(this, MultiFactorAuthWebActivity::class.java)
            intent.putExtra("userName", account)
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_internalType", type)
            // buildMfaUrl runs before launched is set, so if it throws, the flag is still false.
            intent.putExtra("extra_url", buildMfaUrl())
            launched = true
            if ("com.quatador.mobile.platform.phoenix.core_Challenge".equals(type)) {
                intent.action = "phoenix_mfa_challenge"
            } else {
                intent.action = "phoenix_account_upgrade"
            }
            startActivityForResult(intent, MULTI_FACTOR_AUTH_WEB_VIEW_REQUEST_ID)
        }
    }

    /**
     * The fade transition applies to every finish, including those in setResultAndFinish and in
     * the refresh callbacks.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun doesNotHaveDcrClientId(): Boolean {
        // With an empty default, a missing key and a stored empty string both count as no client
        // ID.
        return TextUtils.isEmpty(PreferencesUtils.getPhoenixPreferences(this).getString("dcr_client_id", ""))
    }

    fun getMobileExchangeUrl(): String {
        return BaseWebViewActivity.getMobileExchangeUrl(this)
    }

    fun getAuthHelperPreBuiltUri(): Uri {
        // The AuthHelper gets no extra parameters; its request is built only to read the client
        // parameters from its URI.
        val authHelper = AuthHelper(this, HashMap<String, String>())
        return authHelper.requestBuilder.build().toUri()
    }

    /**
     * The result keeps the MFA URL from the intent and sets client_id, client_assertion and
     * client_assertion_type from the pre-built request, plus done, whose value is the mobile
     * exchange URL with a done segment, e.g. an exchange URL ending in /exchange gives one ending
     * in /exchange/done.
     */
    fun buildMfaUrl(): String {
        val phoenixMfaUrl = Uri.parse(intent.getStringExtra("com.quatador.mobile.platform.phoenix.core_internalMfaUrl"))
        val preBuiltUri = getAuthHelperPreBuiltUri()
        // The !! below throw if the pre-built request lacks any of these three parameters.
        val clientId = preBuiltUri.getQueryParameter("client_id")
        val clientAssertion = preBuiltUri.getQueryParameter("client_assertion")
        val clientAssertionType = preBuiltUri.getQueryParameter("client_assertion_type")

        val mobileExchangeUrl = Uri.parse(getMobileExchangeUrl()).buildUpon().appendPath(DONE)
        val urlStringBuilder = mobileExchangeUrl.toString()

        val uri = phoenixMfaUrl
                .appendOrReplaceQueryParameter("client_id", clientId!!)
                .appendOrReplaceQueryParameter("client_assertion", clientAssertion!!)
                .appendOrReplaceQueryParameter("client_assertion_type", clientAssertionType!!)
                .appendOrReplaceQueryParameter(DONE, urlStringBuilder)

        return uri.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val stateName = if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) "phnx_multi_factor_authentication_failure" else "phnx_account_upgrade_failure"
        // RESULT_OK is parsed further, RESULT_CANCELED is passed through unchanged, and any other
        // code is reported as 9001.
        when (resultCode) {
            Activity.RESULT_OK -> handleResultResponse(data)
            Activity.RESULT_CANCELED -> {
                AnalyticsLogger.logErrorEvent(resultCode, stateName, "Result cancelled")
                setResultAndFinish(resultCode, null)
            }
            else -> {
                AnalyticsLogger.logErrorEvent(9001, stateName, "Unknown error")
                setResultAndFinish(9001, null)
            }
        }
    }

    fun handleResultResponse(data: Intent?) {
        val stateName =  if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) "phnx_multi_factor_authentication_failure" else "phnx_account_upgrade_failure"
        // A missing intent and a missing result key both end with 9001 before any server code is
        // read.
        if (data == null || !data.hasExtra("com.quatador.mobile.platform.phoenix.core.MultiFactorAuthWebActivity.ResultKey")) {
            AnalyticsLogger.logErrorEvent(9001, stateName, "Unknown error")
            setResultAndFinish(9001, null)
            return
        }

        // Parse/retrieve result Intent and express right result response
        val resultFromServer = data.getIntExtra(
                "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthWebActivity.ResultKey",
                -2983
        )

        if ("com.quatador.mobile.platform.phoenix.core_Challenge" == type) {
            if (resultFromServer == 0) {
                // account!! throws if no user name came from the intent or the saved state.
                val userAccount = AuthManager.getInstance(this).getAccount(account!!)
                if (userAccount != null) {
                    // The same data, resultFromServer 0, is returned whether the refresh succeeds
                    // with RESULT_OK or fails with 5001.
                    val refreshIntent = Intent()
                    refreshIntent.putExtra("resultFromServer", resultFromServer)
                    userAccount.refreshToken(this, object: OnRefreshTokenResponse {
                        override fun onError(errorCode: Int) {
                            AnalyticsLogger.logErrorEvent(5001,"phnx_multi_factor_authentication_failure",
                                    "Failed to refresh user creds")
                            // The result is set through runOnUiThread, so setResult and finish run
                            // on the main thread whatever thread the refresh callback uses.
                            runOnUiThread {
                                setResult(5001, refreshIntent)
                                finish()
                            }
                        }

                        override fun onSuccess() {
                            AnalyticsLogger.logEventWithParams("phnx_multi_factor_authentication_success",null)
                            runOnUiThread {
                                setResult(Activity.RESULT_OK, refreshIntent)
                                finish()
                            }
                        }
                    })
                } else {
                    AnalyticsLogger.logErrorEvent(9001,"phnx_multi_factor_authentication_failure","Unknown error")
                    setResultAndFinish(9001, null)
                }
            } else {
                // The server code itself is logged as the error code, then handed back through
                // setNonZeroResultAndFinish.
                AnalyticsLogger.logErrorEvent(resultFromServer, "phnx_multi_factor_authentication_failure",
                        "Check status code for returned result from server")
                setNonZeroResultAndFinish(resultFromServer)
            }
        } else {
            // An upgrade needs no token refresh, so a zero code finishes at once with RESULT_OK.
            if (resultFromServer == 0) {
                val resultIntent = Intent()
                resultIntent.putExtra("resultFromServer", resultFromServer)
                AnalyticsLogger.logEventWithParams("phnx_account_upgrade_success",null)
                setResultAndFinish(Activity.RESULT_OK, resultIntent)
            } else {
                AnalyticsLogger.logErrorEvent(resultFromServer, "phnx_account_upgrade_failure",
                        "Check status code for returned result from server")
                setNonZeroResultAndFinish(resultFromServer)
            }
        }
    }

    /**
     * Every non-zero server code shares result code 7900, with the real code in the data; e.g.
     * server code 3 gives 7900 plus resultFromServer=3.
     */
    fun setNonZeroResultAndFinish(resultInt : Int) {
        val intent = Intent()
        intent.putExtra("resultFromServer", resultInt)
        setResultAndFinish(7900, intent)
    }

    /**
     * Common exit for all paths except the refresh callbacks, which call setResult and finish
     * themselves on the UI thread.
     */
    fun setResultAndFinish(resultCode: Int, resultData: Intent?) {
        setResult(resultCode, resultData)
        finish()
    }
}
