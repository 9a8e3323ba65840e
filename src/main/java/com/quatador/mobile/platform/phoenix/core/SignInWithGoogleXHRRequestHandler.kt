/*
 * Answers the web flow's Google account XHR. It stores the acrumb and specId query values, starts
 * Google sign-in for a result when allowed, and at once returns a waiting JSON status under the
 * GPST key. The result comes back later: handleActivityResult passes the intent to the
 * GoogleAccountProvider built in init. That provider's listener then either reloads the WebView
 * with the token's query parameters, the crumb, specId and custom headers, or logs the failure,
 * clears siwgXhrTriggered, and finishes the activity or reloads the page.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceResponse

/**
 * XHR request handler for Google Sign-In object get request made from the Phoenix web flow.
 * XHR request path: /phoenix/getgoogleaccount
 * XHR response key: GPST
 */
@OpenForTesting
open class SignInWithGoogleXHRRequestHandler(activity: AuthWebViewActivity, private val shouldLaunchGoogleSignIn: Boolean) : XHRRequestBaseHandler() {
    companion object {
        const val XHR_REQUEST_PATH_GPST = "/phoenix/getgoogleaccount"
        const val XHR_OTHER_RESPONSE_KEY_SIWG = "GPST"
        const val REQUEST_CODE_FOR_GPST = 4778
    }

    /**
     * Assigned in init through the open createGoogleAccountProvider, so a subclass can supply
     * another provider.
     */
    internal lateinit var googleAccountProvider: GoogleAccountProvider
    /**
     * These two fields carry the values from the XHR call to the later token callback, and each
     * new request overwrites them.
     */
    private var accountCrumb: String? = null
    private var specId: String? = null

    init {
        googleAccountProvider = createGoogleAccountProvider(activity)
    }

    internal open fun createGoogleAccountProvider(activity: AuthWebViewActivity): GoogleAccountProvider {
        return GoogleAccountProvider(object : GoogleAccountProvider.OnTokenReceivedListener {
            override fun onFailure(statusCode: Int, msg: String?) {
                // 12501: the user cancelled Google sign-in
                if (12501 == statusCode) {
                    AnalyticsLogger.getInstance().
                        log("phnx_gpst_sign_in_google_cancel", null)
                } else {
                    AnalyticsLogger.logErrorEvent(statusCode, "phnx_gpst_sign_in_google_failure", msg)
                }
                activity.siwgXhrTriggered = false
                // Finishes the activity when the registration type is usernameregpst or a phone
                // registration handler exists. Otherwise it reloads the current URL, and does
                // nothing when that URL is null.
                if (("usernameregpst" == activity.regType) || (activity.phoneRegXhrHandler != null)) {
                    activity.finish()
                } else {
                    activity.mWebView.url?.let { activity.mWebView.loadUrl(it) }
                }
            }

            override fun onTokenReceived(result: AccountTokenResult) {
                val updatedUrl = Uri.parse(activity.mWebView.url).buildUpon()
                appendQueryParameters(updatedUrl, result.queryParams)
                val params = mutableMapOf<String, String?>()
                params["acrumb"] = accountCrumb

                // appendQueryParameters adds only non-null values, so a missing acrumb leaves the
                // URL without that parameter.
                appendQueryParameters(updatedUrl, params)
                activity.siwgXhrTriggered = true
                // specId goes through appendOrReplaceQueryParameter only when it is neither null
                // nor empty; otherwise the built URL is used unchanged.
                val url = if (!specId.isNullOrEmpty()) updatedUrl.build().appendOrReplaceQueryParameter("specId", specId!!) else updatedUrl.build()
                activity.mWebView.loadUrl(url.toString(), result.customHeaders)
            }
        })
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        googleAccountProvider.handleGoogleSignActivityResult(activity, data)
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse {
        val uri = Uri.parse(url)
        accountCrumb = uri.getQueryParameter("acrumb")
        specId = uri.getQueryParameter("specId")
        // When the flag is false no sign-in starts and no callback will follow, yet the waiting
        // response is still returned.
        if (shouldLaunchGoogleSignIn) {
            val googleSignInIntent = googleAccountProvider.getGoogleSignInIntent(activity)
            AnalyticsLogger.getInstance().
                log("phnx_gpst_account_chooser_start", null)
            activity.startActivityForResult(googleSignInIntent, REQUEST_CODE_FOR_GPST)
        }
        return getXHRResponseWhenWaiting(XHR_OTHER_RESPONSE_KEY_SIWG)
    }
}
