/*
 * Delivers the stored consent record for an account to a ConsentRecordCallback, fetching it
 * through PrivacyTrapsManager first. When hasValidGUCCookie fails, a consent check request must
 * succeed before that fetch. A failed check is reported and ends the run.
 */
package com.quatador.mobile.privacy

import android.content.Context
import java.io.IOException

/**
 * A task for fetching consent record.
 *
 * @property trapsManager The instance of [PrivacyTrapsManager].
 * @property account The account.
 * @property callback The [ConsentRecordCallback] instance.
 */
class ConsentRecordFetchTask(
    val trapsManager: PrivacyTrapsManager,
    val account: IPrivacyAccount?,
    val callback: ConsentRecordCallback
) : Runnable {
    override fun run() {
        val hasAccount = trapsManager.hasValidGUCCookie(account)
        if (hasAccount) {
            if (trapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(account)) {
                // A null account gives a null GUID for the lookup.
                callback.success(trapsManager.getConsentRecordByGuid(account?.getGUID()))
            } else {
                callback.failure(IOException("Failed to get response"))
            }
        } else {
            // Without a valid GUC cookie, a consent check request has to succeed first.
            val flag = booleanArrayOf(false)
            trapsManager.makeSyncConsentCheckRequest(
                account,
                null,
                object : PrivacyTrapsManager.ConsentCheckCallback {
                    override fun success(context: Context, response: PrivacyTrapsManager.Response?) {
                        flag[0] = true
                    }

                    // The failure is reported here only; the flag stays false, so the fetch below
                    // is skipped.
                    override fun failure(context: Context, exception: Exception) {
                        callback.failure(exception)
                    }
                }
            )
            if (flag[0]) {
                if (trapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(account)) {
                    callback.success(trapsManager.getConsentRecordByGuid(account?.getGUID()))
                } else {
                    callback.failure(IOException("Failed to get response"))
                }
            }
        }
    }
}
