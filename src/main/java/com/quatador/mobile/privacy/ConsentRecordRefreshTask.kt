package com.quatador.mobile.privacy

import java.io.IOException

/**
 * A task for fetching consent record.
 *
 * @property forceRefresh Whether to force refresh.
 * @property trapsManager The instance of [PrivacyTrapsManager].
 * @property account The account.
 * @property callback The [ConsentRecordCallback] instance.
 */
class ConsentRecordRefreshTask(
    val forceRefresh: Boolean,
    val trapsManager: PrivacyTrapsManager,
    val account: IPrivacyAccount?,
    val callback: ConsentRecordCallback?
) : Runnable {
    override fun run() {
        // Fetches only when forced or when the cache asks for a refresh. Otherwise a callback, if
        // any, gets the record as it stands.
        if (forceRefresh || PrivacyCache.refreshConsentRecord(
                trapsManager.context,
                account
            )
        ) {
            val success =
                trapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(account, callback != null)
            if (callback != null) {
                if (success) {
                    callback.success(trapsManager.getConsentRecordByGuid(account?.getGUID()))
                } else {
                    callback.failure(IOException("Failed to get response"))
                }
            }
        } else if (callback != null) {
            callback.success(trapsManager.getConsentRecordByGuid(account?.getGUID()))
        }
    }
}
