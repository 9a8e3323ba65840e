/*
 * Asks the user to sign in again after a revoked refresh token, then reports the outcome to every
 * delegation that asked for it. launch queues the caller's delegation and shows a non-cancelable
 * dialog only when none is already in progress. The positive button starts re-sign-in and listens
 * for the local sign-in or sign-out broadcast, while the negative button broadcasts sign-out and
 * finishes at once. notifyResult updates cookies or clears the account, passes the result to all
 * queued delegations, then empties the queue. The processing flag, queue and receiver live in the
 * companion object, so every instance shares them.
 */
package com.yahoo.mobile.client.android.abu.common.account

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.share.logging.Log

class AlertRevokedDialogFragment : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), theme)
        builder.setMessage(R.string.common_account_alert_des_revoke)
        builder.setPositiveButton(R.string.common_account_alert_pos_revoke) { _: DialogInterface?, _: Int ->
            // re-sign in and wait for the sign in / sign out result
            activity?.run {
                InterMediateActivity.reSignIn(this)
                // The receiver is registered only after re-sign-in starts, and it unregisters
                // itself after the first sign-in or sign-out broadcast it gets, so it reports one
                // result per registration.
                LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter().apply {
                    addAction("action_account_sign_in")
                    addAction("action_account_sign_out")
                })
            }
        }
        builder.setNegativeButton(R.string.common_account_alert_neg_revoke) { _: DialogInterface?, _: Int ->
            LocalBroadcastManager.getInstance(builder.context).sendBroadcast(Intent("action_account_sign_out"))
            notifyResult(builder.context, false)
        }
        return builder.create()
    }

    companion object {
        const val TAG = "AlertRevokedDialogFragment"

        /**
         * True from a successful show until notifyResult runs; while it is true, launch only
         * queues delegations and shows no second dialog.
         */
        private var isProcessing = false
        private val waitingDelegations: MutableList<CookiesResponseDelegation> = ArrayList()

        private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "action_account_sign_in" -> {
                        notifyResult(context, true)
                    }
                    "action_account_sign_out" -> {
                        notifyResult(context, false)
                    }
                }
                context?.let {
                    LocalBroadcastManager.getInstance(it).unregisterReceiver(this)
                }
            }
        }

        private fun notifyResult(context: Context?, result: Boolean) {
            isProcessing = false
            context?.run {
                with(AccountHelper.getInstance()) {
                    if (result) {
                        // since user sign in, update cookies
                        updateCookies(account)
                    } else {
                        // since user sign out, clear account
                        processUnCurrent()
                    }
                }
            }

            // notify all waiting delegations either success or fail
            waitingDelegations.forEach { it.onProcessRevokeFinish(result) }
            // Cleared after notifying, so each queued delegation hears exactly one result, and
            // later launches start a fresh queue.
            waitingDelegations.clear()
        }

        /**
         * start to process errorCode of -21(RevokedRefreshToken)
         *
         * @param cookiesResponseDelegation response delegation that ask to process refresh token
         */
        internal fun launch(cookiesResponseDelegation: CookiesResponseDelegation) {
            Log.i(TAG, "launch waitingDelegations.size = ${waitingDelegations.size}")

            (CommonModule.currentForegroundActivityRef.get() as? FragmentActivity)?.run {
                runOnUiThread {
                    if (!isProcessing) {
                        try {
                            val dialogFragment = AlertRevokedDialogFragment()
                            dialogFragment.isCancelable = false
                            dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommonAlertDialogTheme)
                            dialogFragment.show(supportFragmentManager, TAG)
                            // Set only after show returns, so if show throws IllegalStateException
                            // the flag stays false and a later launch tries the dialog again.
                            isProcessing = true
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Queued even when no FragmentActivity is in the foreground, in which case it waits
            // for the result of a dialog shown by a later launch.
            waitingDelegations.add(cookiesResponseDelegation)
        }
    }
}
