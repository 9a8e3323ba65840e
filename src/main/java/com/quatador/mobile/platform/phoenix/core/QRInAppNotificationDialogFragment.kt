package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton

/**
 * Shown in the app when a comet notification says someone is signing in with a QR code for one of
 * the accounts (QrLoginTask): the alert and its subtitle, with "Scan QR code" (opens the QR scanner)
 * and "Not me" (rejects the sign-in request at the notification's reject path).
 */
class QRInAppNotificationDialogFragment : DialogFragment() {

    /** The path (or URL) that rejects the sign-in request; a later notification replaces it. */
    var rejectSignInUrl: String? = null

    /** The GUID of the account the request is for. */
    var guid: String? = null

    /** What "Not me" sends: the reject path. */
    val requestData: String?
        get() = rejectSignInUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (rejectSignInUrl == null) rejectSignInUrl = it.getString(KEY_REJECT_URL)
            if (guid == null) guid = it.getString(KEY_GUID)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setTitle(arguments?.getString(KEY_ALERT_MESSAGE))
            .setMessage(arguments?.getString(KEY_ALERT_SUBTITLE))
            .setPositiveButton(R.string.phoenix_qr_notification_scan_qr) { _, _ ->
                AnalyticsLogger.logEvent("phnx_qr_comet_notification_action_scan_qr", null as Map<String, Any>?)
                val activity = requireActivity()
                activity.startActivity(IntentBuilder.QrActivityIntent().build(activity))
            }
            .setNegativeButton(R.string.phoenix_qr_notification_not_me) { _, _ ->
                AnalyticsLogger.logEvent("phnx_qr_comet_notification_action_reject_request", null as Map<String, Any>?)
                sendRequestToAuthorize(requestData)
            }
            .create()

    /**
     * Posts the rejection for the account to the reject path, off the main thread, then tells the
     * user. Without a path or a known account nothing is sent.
     */
    fun sendRequestToAuthorize(path: String?) {
        val activity: Activity = activity ?: return
        val context = activity.applicationContext
        val accountGuid = guid
        if (path.isNullOrEmpty() || accountGuid.isNullOrEmpty()) return
        val account = (AuthManager.getInstance(context) as AuthManager).getAccountByGuid(accountGuid) ?: return
        val url = if (Uri.parse(path).isAbsolute) {
            path
        } else {
            Uri.Builder().scheme("https").authority(AuthConfig.getIdpDomain(context)).encodedPath(path).build().toString()
        }
        ThreadPoolExecutorSingleton.getInstance().execute {
            try {
                AccountNetworkAPI.getInstance(context).postJson(context, url, account.getRequestHeaders(context), "{}")
                activity.runOnUiThread { showRejectSignInDialog(activity) }
            } catch (e: HttpConnectionException) {
                GlobalUtils.Log.e(TAG, "Rejecting the QR sign-in failed: " + e.message)
            }
        }
    }

    /** Tells the user the sign-in request was rejected. */
    @JvmOverloads
    fun showRejectSignInDialog(activity: Activity? = this.activity) {
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.phoenix_qr_notification_rejected)
            .setPositiveButton(R.string.phoenix_ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    companion object {
        private const val TAG = "QRInAppNotification"
        const val KEY_ALERT_MESSAGE = "bundle_key_notification_alert_message"
        const val KEY_ALERT_SUBTITLE = "bundle_key_notification_alert_subtitle"
        const val KEY_REJECT_URL = "bundle_key_notification_reject_url"
        const val KEY_GUID = "bundle_key_guid"
    }
}
