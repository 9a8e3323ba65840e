/*
 * Runs one of two jobs chosen by kind: 0 answers a GDPR status query for an account, and any other
 * value deletes a cached session. For kind 0, the consent record is fetched directly when the
 * account already has a valid GUC cookie. Otherwise a synchronous consent check runs first, and
 * the fetch happens only if that check reported success. When a callback is given, it gets either
 * success with the jurisdiction read from the cache or failure with an IOException.
 */
package com.quatador.mobile.privacy

import io.embrace.android.embracesdk.internal.comms.delivery.CachedSession
import io.embrace.android.embracesdk.internal.comms.delivery.EmbraceDeliveryCacheManager
import java.io.IOException

class GdprCheckRunnable(
    val target: Any?,  // PrivacyTrapsManager | EmbraceDeliveryCacheManager
    val kind: Int,     // 0: gdpr check, 1: delete session
    val argument: Any?, // Account | CachedSession
    val extra: Any?    // GDPRStatusCallback? | sessionId
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as PrivacyTrapsManager
                val account = argument as IPrivacyAccount
                val hasValidGUC = manager.hasValidGUCCookie(account)

                val context = manager.context
                // A null callback is allowed; the fetch still runs, but nothing is reported.
                val statusCallback = extra as GDPRStatusCallback?

                if (hasValidGUC) {
                    val isSuccess = manager.fetchConsentRecordAndRefreshGUCIfNeeded(account)
                    if (statusCallback != null) {
                        if (isSuccess) {
                            var gdprJurisdictionFromConsentRecord =
                                PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account)
                            statusCallback.success(gdprJurisdictionFromConsentRecord)
                        } else {
                            statusCallback.failure(IOException("Failed to get response"))
                        }
                    }
                } else {
                    // One-element array handed to ConsentCheckCallback. It is read right after the
                    // call, so this code relies on the request having finished before
                    // makeSyncConsentCheckRequest returns.
                    val checkRequestSuccess = booleanArrayOf(false)
                    manager.makeSyncConsentCheckRequest(
                        account, null,
                        ConsentCheckCallback(
                            manager,
                            account, checkRequestSuccess,
                            statusCallback
                        )
                    )
                    // When the check stays unsuccessful, this runnable calls neither success nor
                    // failure; statusCallback was handed to ConsentCheckCallback instead.
                    if (checkRequestSuccess[0]) {
                        val isSuccess = manager.fetchConsentRecordAndRefreshGUCIfNeeded(account)
                        if (statusCallback != null) {
                            if (isSuccess) {
                                var gdprJurisdictionFromConsentRecord =
                                    PrivacyCache.isGdprJurisdictionFromConsentRecord(
                                        context,
                                        account
                                    )
                                statusCallback.success(gdprJurisdictionFromConsentRecord)
                            } else {
                                statusCallback.failure(IOException("Failed to get response"))
                            }
                        }
                    }
                }
            }
            else -> {
                val manager = target as EmbraceDeliveryCacheManager
                val session = argument as CachedSession
                val sessionId = extra as String
                try {
                    // If deleteFile throws, the remove call below is skipped.
                    manager.a_4.deleteFile(session.filename)
                    manager.d.remove(sessionId)
                } catch (ignore: Throwable) {
                    // Deletion failures are ignored
                }
            }
        }
    }

}
