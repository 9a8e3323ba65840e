/*
 * Runs one deferred action chosen by tag, casting first and second to the types that action needs.
 * Tags 0 and 1 pass a DRM listener or a download error to static methods. Tag 2 fills an account
 * info screen with new items and reloads the account, and tag 3 auto-selects a current account.
 * Any other tag fetches the mail consents page for a privacy request and reports the result
 * through the request's callback.
 */
package com.google.android.exoplayer2.drm

import android.content.Context

import com.google.android.exoplayer2.offline.DownloadHelper
import com.quatador.mobile.platform.phoenix.core.AccountInfoActivity
import com.quatador.mobile.platform.phoenix.core.AccountInfoObserver
import com.quatador.mobile.platform.phoenix.core.AccountInfoResponseHandler
import com.quatador.mobile.platform.phoenix.core.AutoSignInManager
import com.quatador.mobile.privacy.PrivacyCache
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager

import java.io.IOException

class DeferredActionRunnable(val first: Any, val second: Any, val tag: Int) : Runnable {
    override fun run() {
        when (tag) {
            0 -> DrmSessionEventListener.EventDispatcher.c(
                first as DrmSessionEventListener.EventDispatcher,
                second as DrmSessionEventListener
            )
            1 -> DownloadHelper.b(first as DownloadHelper, second as IOException)
            2 -> {
                val handler = first as AccountInfoResponseHandler
                val activity: AccountInfoActivity = handler.accountInfoActivity
                // The progress dialog is dismissed before the list is replaced, and the adapter is
                // then told that the whole data set changed.
                activity.safeDismissProgressDialog()
                val adapter = activity.adapter
                adapter.items = second as List<Nothing>
                adapter.notifyDataSetChanged()
                // The reload starts only after the passed items are shown, with an observer bound
                // to the same activity.
                activity.account.loadAccountInfo(activity, AccountInfoObserver(activity))
            }
            // first is not read for this tag.
            3 -> AutoSignInManager.autoSetCurrentAccountIfIsEmpty(second as Context, true)
            else -> {
                val request = first as PrivacySession.Request
                val manager = second as PrivacyManager
                try {
                    PrivacyLog.with().logEvent(request.context, "privacy_fetch_mail_consents_page_initiated")
                    val ids = manager.getAllIdentifiers(request)
                    val json = PrivacyManager.executeDeviceSessionRequest(request.context, request.privacyAccount, ids)
                    // refresh local copy of consent record
                    if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                        // Runs when no record is cached, or when refreshConsentRecord returns true
                        // for a cached one.
                        PrivacyTrapsManager.getInstance(request.context).fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                    }

                    val response = PrivacySession.Response.buildMailConsentsPageResponse(json, request)
                    PrivacyLog.with().logEvent(request.context, "privacy_fetch_mail_consents_page_success")
                    // With a null callback the response is still built and logged, but not
                    // delivered.
                    request.callback?.success(response)
                } catch (exception: Exception) {
                    // Any exception from the steps above ends here, including one thrown by the
                    // success callback. It is logged and passed to failure.
                    PrivacyLog.with().logException(request.context, "privacy_fetch_mail_consents_page_failure", exception)
                    request.callback?.failure(exception)
                }
            }
        }
    }
}
