/*
 * Fetches an account's traps on an AsyncTask background thread and reports the result through a
 * Listener. doInBackground checks that the account exists, is active and has a token, waits on
 * expiry, and then calls makeNetworkCall. That method blocks until the FIDO2 client reports
 * whether a user-verifying platform authenticator is available. It then GETs the traps URL with
 * that flag and the account headers, and parses the JSON. A 401 or 403 on the first attempt
 * triggers a credential exchange followed by exactly one more call with retrying turned off.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.ConditionVariable
import androidx.annotation.VisibleForTesting
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2ApiClient
import com.google.android.gms.tasks.Task
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import org.json.JSONException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/**
 * Requests the traps of an account in the background and reports the result to the [Listener].
 */
open class TrapsRequestTask internal constructor(private val listener: Listener)
    : AsyncTask<Any, Void, Void>() {

    /**
     * onFailure receives an HTTP status, an error code from the credential exchange, or one of the
     * constants in the companion.
     */
    interface Listener {
        fun onSuccess(traps: AccountTraps)
        fun onFailure(code: Int)
    }

    /**
     * The parameter order is context, username, accountProvider
     */
    override fun doInBackground(vararg params: Any): Void? {
        val context = params[0] as Context
        val userName = params[1] as String
        val accountNetworkProvider = params[2] as String
        val am = AuthManager.getInstance(context)
        val accountObj = am.getAccount(userName) as? PhoenixAccount ?: run {
            // Account no longer exists
            listener.onFailure(TRAPS_REQUEST_ERROR_NO_ACCOUNT)
            return null
        }
        // Inactive accounts and accounts without a token are both reported as
        // TRAPS_REQUEST_ERROR_NO_ACCOUNT.
        if (!accountObj.isActive || accountObj.getUserData("identity_access_token").isBlank()) {
            listener.onFailure(TRAPS_REQUEST_ERROR_NO_ACCOUNT)
            return null
        }

        // timeoutSeconds is 60, since one minute is converted to seconds.
        accountObj.waitIfExpiringWithin(context, timeoutSeconds)
        makeNetworkCall(context, userName, true, accountNetworkProvider)

        return null
    }

    @VisibleForTesting
    fun makeNetworkCall(context: Context, userName: String, isRetryRequired: Boolean, accountType: String) {
        val provider = AccountConnectors.obtainAccountProvider(context, accountType)
        val am = AuthManager.getInstance(context)
        val account = am.getAccount(userName) as? PhoenixAccount ?: run {
            // Account no longer exists
            listener.onFailure(TRAPS_REQUEST_ERROR_NO_ACCOUNT)
            return
        }
        if (!account.isActive || account.getUserData("identity_access_token").isEmpty()) {
            listener.onFailure(TRAPS_REQUEST_ERROR_NO_ACCOUNT)
            return
        }
        if (isRetryRequired) {
            // This wait passes zero seconds and happens only on the first attempt. The call made
            // after a credential exchange skips it.
            account.waitIfExpiringWithin(context, 0L)
        }

        // A one-element array acts as an out-parameter, so the completion listener can set the
        // flag that this method reads afterwards.
        val isPaSupported = booleanArrayOf(false)
        requestFidoDeviceEligibility(context, isPaSupported)
        try {
            val url = buildTrapsUrl(context, isPaSupported[0], provider)
            val network = AccountNetworkAPI.getInstance(context)
            val headers = buildHeaders(context, account)
            val result = network.get(context, url, headers)
            listener.onSuccess(AccountTraps.fromJSONString(result!!))
        } catch (e: HttpConnectionException) {
            // redo the call if Token has expired
            val respCode = e.respCode
            // For example, a first attempt answered with 401 leads to a credential exchange and a
            // second call with isRetryRequired false. If that second call gets 403, it reaches
            // onFailure(403), so there is at most one retry.
            if (isRetryRequired && (HttpURLConnection.HTTP_FORBIDDEN == respCode || HttpURLConnection.HTTP_UNAUTHORIZED == respCode)) {
                handle401Or403ErrorAndRetry(context, userName, accountType)
                return
            }
            listener.onFailure(e.respCode)
        } catch (e: JSONException) {
            listener.onFailure(TRAPS_REQUEST_ERROR_PARSE)
        }
    }

    @VisibleForTesting
    fun handle401Or403ErrorAndRetry(context: Context, userName: String, accountType: String) {
        val am = AuthManager.getInstance(context)
        val accountObj = am.getAccount(userName) as? PhoenixAccount ?: run {
            listener.onFailure(TRAPS_REQUEST_ERROR_NO_ACCOUNT)
            return
        }
        if (!accountObj.isActive || accountObj.getUserData("identity_access_token").isBlank()) {
            listener.onFailure(TRAPS_REQUEST_ERROR_NO_ACCOUNT)
            return
        }
        // On success the call is repeated with retrying turned off. On error the exchange's code
        // goes straight to the listener.
        accountObj.exchangeIdentityCredentials(context, object : OnRefreshTokenResponse {
            override fun onSuccess() {
                makeNetworkCall(context, userName, false, accountType)
            }

            override fun onError(errorCode: Int) {
                listener.onFailure(errorCode)
            }
        }, true)
    }

    @VisibleForTesting
    fun hasNecessaryFidoLibraryApi(): Boolean {
        return FidoCredentialProvider.hasNecessaryFidoLibraryApi("isUserVerifyingPlatformAuthenticatorAvailable")
    }

    @VisibleForTesting
    fun getFido2ApiClient(context: Context): Fido2ApiClient {
        return Fido.getFido2ApiClient(context)
    }

    @VisibleForTesting
    fun requestFidoDeviceEligibility(context: Context, isPaSupported: BooleanArray) {
        if (!hasNecessaryFidoLibraryApi()) {
            isPaSupported[0] = false
            AnalyticsLogger.logEvent("phnx_fido_api_unavailable", "phnx_fido_api_unavailable_trap")
            return
        }

        val client = getFido2ApiClient(context)
        val task: Task<Boolean> = client.isUserVerifyingPlatformAuthenticatorAvailable()
        val completionCondition = ConditionVariable()
        task.addOnCompleteListener { completed ->
            isPaSupported[0] = completed.isSuccessful && completed.result == true
            completionCondition.open()
        }
        completionCondition.block()
    }


    companion object {
        const val TRAPS_REQUEST_ERROR_PARSE = 1
        const val TRAPS_REQUEST_ERROR_NO_ACCOUNT = 2
        private val timeoutSeconds = TimeUnit.MINUTES.toSeconds(1)

        /**
         * Starts from the account's request headers, converts them into OkHttp Headers, and adds
         * the bucket header through GlobalUtils.
         */
        private fun buildHeaders(context: Context, account: PhoenixAccount): Headers {
            val headers = account.getRequestHeaders(context)
            val headersBuilder = headers.toHeaders().newBuilder()
            return GlobalUtils.UriBuilderUtils.appendBucketHeader(context, headersBuilder)
        }

        private fun buildTrapsUrl(context: Context, isPaSupported: Boolean, config: AuthConfig): String {
            val urlBuilder = Uri.Builder()
            urlBuilder.scheme("https")
                    .authority(config.host)
                    .appendEncodedPath("api/v1/users/me/settings/authentication/traps")
                    .appendQueryParameter("context", "mobile")
                    .appendQueryParameter("isPaSupported", isPaSupported.toString())
            val baseUri = BaseUri(urlBuilder)
            return baseUri.Builder(context).build().toString()
        }
    }
}
