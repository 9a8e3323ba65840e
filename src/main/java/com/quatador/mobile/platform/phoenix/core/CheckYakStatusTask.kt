/*
 * Asks the server, off the main thread, whether an identity notification should be shown for a
 * signed-in account, and if so opens a web screen for it. doInBackground reads its three
 * positional params into fields, checks that the account exists, builds the status URL and waits
 * for the network reply. onPostExecute then reuses those same fields on the main thread. Because
 * the fields are lateinit and set only in doInBackground, the task must be started through execute
 * with all three params, in order. A missing context, an unknown account or a failed call yields a
 * default-constructed response.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.ConditionVariable
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import java.lang.ref.WeakReference

/**
 * Param: Send request with these params to YAK status endpoint
 *      params[0] is application context
 *      params[1] will be an instance of IdentityNotificationAuthInfo.
 *      params[2] is the channel.
 */
internal class CheckYakStatusTask : AsyncTask<Any, Void, IdentityNotificationSessionStatusResponse>() {

    /**
     * Held weakly so a queued task does not keep the context alive; once it is collected,
     * doInBackground returns the default response and onPostExecute does nothing.
     */
    @VisibleForTesting
    lateinit var appContextWeakReference: WeakReference<Context>

    @VisibleForTesting
    lateinit var identityNotificationInfo: IdentityNotificationAuthInfo

    @VisibleForTesting
    lateinit var channel: String

    @VisibleForTesting
    fun constructWeakReference(context: Context) = WeakReference(context)

    override fun doInBackground(vararg params: Any): IdentityNotificationSessionStatusResponse {
        // The casts throw if params are missing or in another order; execute(context, authInfo,
        // "comet") is the expected shape.
        appContextWeakReference = constructWeakReference(params[0] as Context)
        identityNotificationInfo = params[1] as IdentityNotificationAuthInfo
        channel = params[2] as String
        appContextWeakReference.get()?.let { context ->
            val authManger = AuthManager.getInstance(context) as AuthManager
            // An unknown guid ends the task early with a default response, without any network
            // call.
            authManger.getAccount(identityNotificationInfo.guid) ?: return IdentityNotificationSessionStatusResponse()
            val requestUrl = buildRequestUri(context)
            return makeNetworkCall(context, requestUrl)
        }
        return IdentityNotificationSessionStatusResponse()
    }

    override fun onPostExecute(statusResponse: IdentityNotificationSessionStatusResponse) {
        // Each guard below returns silently, so the web view opens only when every check passes.
        appContextWeakReference.get()?.let { context ->
            if (!AppForegroundChecker.getInstance().isForeground(context)) {
                return
            }
            val authManger = AuthManager.getInstance(context) as AuthManager
            val account = authManger.getAccount(identityNotificationInfo.guid) ?: return
            if (!account.isActive) {
                return
            }
            if (!account.canAuthTrustedDevice) {
                return
            }
            val action = statusResponse.nonNullAction
            val authPath = statusResponse.nonNullResponseData.nonNullAuthPath
            // Only action "show" with a non-blank path goes on; for example "show" with path " "
            // or "hide" with "/x" does nothing.
            if (action != "show" || authPath.isBlank()) return
            // The screen is launched from the tracked top activity rather than the app context,
            // and with no top activity nothing is shown.
            val currentTopActivity = authManger.activityTracker.currentTopActivity ?: return
            showYakWebview(currentTopActivity, authPath)
        }
    }

    @VisibleForTesting
    fun buildRequestUri(context: Context): String {
        val config = AuthConfig(context)
        val uri = Uri.parse(identityNotificationInfo.statusPath)
        val newUri = Uri.Builder().scheme("https")
            .authority(config.getIdpAuthority())
            .appendEncodedPath(uri.encodedPath)
            .encodedQuery(uri.encodedQuery)
            .appendQueryParameter("channel", channel)
        return BaseUri(newUri).Builder(context).toString()
    }

    @VisibleForTesting
    fun makeNetworkCall(context: Context, uri: String): IdentityNotificationSessionStatusResponse {
        var result = IdentityNotificationSessionStatusResponse()
        // The reply arrives through a callback, so this gate makes the call synchronous for
        // doInBackground: block waits until one of the callbacks opens it.
        val cv = ConditionVariable()
        CrumbRequests().sendRequest(
            context,
            identityNotificationInfo.username,
            uri,
            object : CrumbRequests.NetworkResponseCallback {
                override fun onSuccess(response: String?) {
                    try {
                        val payload = Gson().fromJson(response, IdentityNotificationSessionStatusResponsePayload::class.java)
                        // A null or malformed body throws inside this try, leaving result as the
                        // default response.
                        result = payload.getNonNullResponse()
                    } catch (e: Exception) {
                        GlobalUtils.Log.e(TAG, "Parse YAK status response fail", e)
                    }
                    // Opened only after result is assigned, so the waiting thread returns the
                    // parsed value.
                    cv.open()
                }

                override fun onFailure(errorCode: Int, httpConnectionException: HttpConnectionException?) {
                    GlobalUtils.Log.e(TAG, "Error getting YAK status.", httpConnectionException)
                    // Failure also releases the gate; result stays the default response.
                    cv.open()
                }
            }
        )
        cv.block()
        return result
    }

    @VisibleForTesting
    fun showYakWebview(context: Context, authPath: String) {
        val intent = Intent(context, IdentityNotificationActivity::class.java)
        // The extras carry the username, channel and authPath to the activity, with the
        // partial-screen flag set to true.
        intent.putExtra("userName", identityNotificationInfo.username)
        intent.putExtra("intent_extra_key_notification_show_partial_screen", true)
        intent.putExtra("intent_extra_key_notification_channel", channel)
        intent.putExtra("intent_extra_key_notification_auth_path", authPath)
        context.startActivity(intent)
    }

    companion object {
        private const val TAG = "CheckYakStatusTask"
    }
}
