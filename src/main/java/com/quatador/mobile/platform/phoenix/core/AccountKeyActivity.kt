/*
 * A web-view screen for an account's key authorization page. getUrl builds the page address from
 * the identity-provider domain, authPath and the account's stored tcrumb. The screen closes itself
 * in onStart when the account named by mUserName is missing, has no access token or has an invalid
 * session. Each creation first clears that account's pending-notification marker.
 */
package com.quatador.mobile.platform.phoenix.core

import android.net.Uri
import android.os.Bundle

open class AccountKeyActivity : BaseWebViewActivity() {

    /**
     * Open to subclasses, which can point getUrl at a different path on the same domain.
     */
    @JvmField
    protected var authPath: String = GlobalConstants.APIPath.ACCOUNT_AUTHORIZATION_PATH.path

    override fun getScreenName(): String =
        "AccountKeyActivity"

    override fun getUrl(): String {
            // Stays empty when no account matches mUserName. Otherwise it becomes an https URL
            // whose done parameter carries the dismiss URL and whose tcrumb comes from the
            // account's user data.
            var url = ""
            val account = AuthManager.getInstance(this).getAccount(mUserName) as PhoenixAccount?
            if (account != null) {
                val baseUri = BaseUri(Uri.Builder())
                url = baseUri.WebViewBuilder(this)
                    .scheme("https")
                    .authority(AuthConfig.getIdpDomain(this))
                    .appendEncodedPath(authPath)
                    .appendQueryParameter("aembed", "1")
                    .appendQueryParameter("done", getDismissUrl(this))
                    .appendQueryParameter("tcrumb", account.getUserData("tcrumb"))
                    .build().toString()
            }
            return url
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so the pending marker is dropped as soon as the screen opens,
        // before onStart checks the session.
        clearNotification()
    }

    override fun onStart() {
        super.onStart()
        // if the associated account is invalid, finish() early.
        val account = AuthManager.getInstance(this).getAccount(mUserName) as PhoenixAccount?
        if (account == null || !account.hasAccessToken() || !account.isSessionValid) {
            finish()
        }
    }

    /**
     * Sets account_pending_notif to null on the matching account, and does nothing when no account
     * matches mUserName.
     */
    fun clearNotification() {
        val account = AuthManager.getInstance(this).getAccount(mUserName) as PhoenixAccount?
        account?.setUserData("account_pending_notif", null)
    }

    companion object
}
