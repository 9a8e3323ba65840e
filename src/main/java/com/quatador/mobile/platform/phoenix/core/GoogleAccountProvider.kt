/*
 * Runs a Google Sign-In round trip for an Activity and hands the result to an
 * OnTokenReceivedListener. The caller launches the intent from getGoogleSignInIntent and later
 * passes the returned data to handleGoogleSignActivityResult. That method reads the signed-in
 * account and packs its ID token, server auth code and email into an AccountTokenResult. Every
 * outcome, whether an account, no account or an ApiException, reaches the listener. A sign-out
 * then runs afterwards. A new GoogleSignInClient is built from resource configuration on each
 * call, and no client is kept between calls.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Intent

import androidx.annotation.VisibleForTesting

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task

@OpenForTesting
open class GoogleAccountProvider(listener: OnTokenReceivedListener) {

    val tokenListener: OnTokenReceivedListener = listener

    /**
     * A callback to be invoked when the [AccountTokenResult] has been received or the sign-in failed.
     */
    interface OnTokenReceivedListener {

        fun onTokenReceived(result: AccountTokenResult)

        fun onFailure(statusCode: Int, msg: String?)

    }

    /**
     * Each string becomes one Scope, in the same order. An empty input gives an empty array.
     */
    fun createScopes(scopes: Array<String>): Array<Scope> =
            scopes.map { s -> Scope(s) }.toTypedArray()

    fun createSignInClient(activity: Activity): GoogleSignInClient {

        // The same client ID is used both to request the ID token and to request the server auth
        // code.
        val clientId = activity.resources.getString(R.string.GOOGLE_OAUTH_CLIENT_ID)
        val requestScopes = activity.resources.getStringArray(R.array.GPST_REQUEST_SCOPES)

        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId)
                .requestEmail()
                .requestProfile()
        // Scopes from the resource array are added on top of email and profile. An empty array
        // adds nothing.
        requestScopes.forEach { scope ->
            options.requestScopes(Scope(scope))
        }

        return GoogleSignIn.getClient(activity, options.build())
    }

    fun getGoogleSignInIntent(activity: Activity): Intent {
        val signInClient = createSignInClient(activity)
        return signInClient.signInIntent
    }

    @VisibleForTesting
    fun signOutGoogleAccount(activity: Activity) {
        val signInClient = createSignInClient(activity)
        signInClient.signOut()
                .addOnCompleteListener {
                    GlobalUtils.Log.d(TAG, "Sign out user successfully")
                }
    }


    /**
     * getResult with ApiException::class.java rethrows a failed task as an ApiException. The catch
     * in handleGoogleSignActivityResult relies on this.
     */
    fun getSignInAccount(completedTask: Task<GoogleSignInAccount>): GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)

    fun handleGoogleSignActivityResult(activity: Activity, data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            val googleAccount: GoogleSignInAccount? = getSignInAccount(task)
            // also returns the non-null account, so the run branch executes only when the account
            // is null.
            googleAccount?.also { acct ->
                notifyInfoReceived(acct)
                AnalyticsLogger.logEvent("phnx_gpst_sign_in_google_success", null)
                GlobalUtils.Log.d(TAG, "Get token successfully")
            } ?: run {
                GlobalUtils.Log.d(TAG, "Google Account is null")
                // A missing account is reported through onFailure with the fixed code 12500
                // instead of being thrown.
                tokenListener.onFailure(12500, "no google account signs in")
            }
        } catch (ex: ApiException) {
            tokenListener.onFailure(ex.statusCode, ex.message)
            GlobalUtils.Log.w(TAG, "ApiException: ${ex.statusCode}")
        } finally {
            // Because this is in finally, sign-out runs after the success, null and exception
            // paths, and also when the listener itself throws. Sign-out is asynchronous, and its
            // completion is only logged.
            signOutGoogleAccount(activity)
        }
    }

    @VisibleForTesting
    fun notifyInfoReceived(googleAccount: GoogleSignInAccount) {
        // idToken, serverAuthCode and email can each be null, so both maps can carry null values.
        // The ID token is sent as a header, while the auth code and email are sent as parameters.
        val idToken = googleAccount.idToken
        val headerMap = hashMapOf("x-yahoo-google-id-token" to idToken)
        val parameterMap = hashMapOf(
                "authCode" to googleAccount.serverAuthCode,
                "username" to googleAccount.email)

        val tokenResult = AccountTokenResult(headerMap, parameterMap)
        tokenListener.onTokenReceived(tokenResult)
    }

    companion object {
        const val TAG = "GoogleAccountProvider"
    }
}
