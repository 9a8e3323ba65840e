package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.TrapsCallback

/**
 * Periodic work scheduled by [ConsentRefreshScheduler]: refreshes the privacy consent record of the
 * device and of each signed-in account. The privacy SDK keeps what it fetches; the outcome is not
 * used here.
 */
class PrivacyConsentRefreshWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val context = applicationContext
        val authManager = AuthManager.getInstance(context) as AuthManager
        val urlParams = hashMapOf(
            "signInUrl" to BaseWebViewActivity.getMobileExchangeUrl(context) + "/signIn",
            "doneUrl" to BaseWebViewActivity.getDismissUrl(context)
        )
        val ignoreResult = object : TrapsCallback {
            override fun success(uri: Uri?) {
            }

            override fun failure(e: Exception) {
            }
        }
        val privacyTrapsManager = PrivacyTrapsManager.with(context)
        privacyTrapsManager.fetchTrap(null, urlParams, ignoreResult)
        for (account in authManager.allAccounts) {
            authManager.getTrapHelper().requireAccessToken(account)?.let {
                privacyTrapsManager.fetchTrap(it, urlParams, ignoreResult)
            }
        }
        return Result.success()
    }
}
