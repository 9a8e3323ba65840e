/*
 * Runs one action chosen by key on an untyped target. Key 1 handles a privacy session request. It
 * fetches the consent record when it is not cached or refreshConsentRecord returns true. It then
 * checks that the AT&T privacy choices link may be shown for the account and brand, and sends the
 * link response or any exception to the request's callback. The other keys each forward to a
 * single call.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.privacy.PrivacyCache
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.verizon.ads.VideoPlayerView
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerFragment

class PrivacyActionTask(val target: Any, val key: Int
) :
    Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (key) {
            0 -> (target as ManageAccountsEnableCallback).activity.refreshAdapter()
            1 -> {
                val request = target as PrivacySession.Request
                try {
                    val trapsManager = PrivacyTrapsManager.getInstance(request.context)
                    // A cached record for which refreshConsentRecord returns false is used without
                    // fetching.
                    if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                        || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)
                    ) {
                        trapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                    }
                    if (!trapsManager.shouldShowATTLinks(request.privacyAccount, request.brand)) {
                        // This throw is caught below, so a disallowed link reaches the caller as a
                        // failure instead of escaping run().
                        throw IllegalStateException("Should not show your AT&T privacy choices link")
                    }
                    val response = PrivacySession.Response.buildYourATTPrivacyChoicesLink()
                    request.callback?.success(response)
                } catch (e: Exception) {
                    // With a null callback, neither success nor failure is reported.
                    request.callback?.failure(e)
                }
            }
            2 -> (target as VideoPlayerView.a).`this$0`.requestLayout()
            else -> NewsArticlePagerFragment.PagerAdapter.invokeAction(target as () -> Unit)
        }
    }
}
