/*
 * Sends a consent update to the given URL, then stores the returned cookies and refreshes the
 * cached consent record. When the account's A cookie is not yet promoted to V1, a synchronous
 * consent check runs first, and its failure aborts the update. Events at indices 0, 1 and 2 are
 * logged before the request, after success and on failure. Any exception in between ends in
 * callback.onError; otherwise onSuccess is called.
 */
package com.quatador.mobile.privacy

import android.content.Context
import com.vzm.mobile.acookieprovider.ACookieProvider
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * A task for updating consent record.
 *
 * @property events The events names for logging. 1) before request, 2) after request success, 3) after request failure.
 * @property trapsManager The instance of [PrivacyTrapsManager].
 * @property account The account.
 * @property url The url string.
 * @property requestBody The body of request.
 * @property callback The [InlineConsentCallback] instance.
 */
class ConsentUpdateTask(
    val events: Array<String>,
    val trapsManager: PrivacyTrapsManager,
    val account: IPrivacyAccount?,
    val url: String,
    val requestBody: JSONObject?,
    val callback: InlineConsentCallback
) : Runnable {
    override fun run() {
        try {
            // Each log step checks the array length, so an empty or short events array skips the
            // missing events instead of failing.
            if (events.isNotEmpty()) {
                PrivacyLog.with().logEvent(trapsManager.context, events[0])
            }
            // The GUID is captured up front and reused to clear that account's cached consent
            // record after the update.
            val guid = PrivacyCache.getGuid(account)
            val acookieProvider = ACookieProvider.getInstance(
                trapsManager.context
            )
            val aCookieData = acookieProvider.getACookieForAccount(
                account?.getGUID()
            )
            if (!acookieProvider.isACookiePromotedToV1(aCookieData)) {
                // The anonymous callback only stores the failure. It is rethrown after the call
                // returns, so it reaches the catch below and onError.
                val exceptionRef = Ref.ObjectRef<Exception?>()
                trapsManager.makeSyncConsentCheckRequest(
                    account,
                    null,
                    object : PrivacyTrapsManager.ConsentCheckCallback {
                        override fun success(context: Context, response: PrivacyTrapsManager.Response?) = Unit

                        override fun failure(context: Context, exception: Exception) {
                            exceptionRef.element = exception
                        }
                    }
                )
                if (exceptionRef.element != null) throw exceptionRef.element!!
            }
            val response: JSONObject = trapsManager.executeRestAPI(
                url,
                account,
                null,
                requestBody
            )
            val updateConsentResponse = PrivacyTrapsManager.Response.from(response)
            var pceCookie: String? = null
            if (updateConsentResponse != null) {
                pceCookie = updateConsentResponse.pceCookie
            }
            // When the response is null or has no PCE value, the cookie is read again from the
            // provider rather than reusing aCookieData from before the request.
            if (pceCookie == null ||
                pceCookie.isEmpty()
            ) {
                pceCookie = acookieProvider.getACookieForAccount(
                    account?.getGUID()
                ).pceCookieString
            }
            // With no parsed response, a1 and a3 are passed as null, while the PCE cookie is still
            // saved.
            trapsManager.saveACookies(
                trapsManager.context,
                account,
                if (updateConsentResponse != null) {
                    updateConsentResponse.a1Cookie
                } else {
                    null
                },
                if (updateConsentResponse != null) {
                    updateConsentResponse.a3Cookie
                } else {
                    null
                },
                pceCookie
            )
            // The cached record is cleared before refetching, so the fetch below replaces it. Its
            // boolean result is not checked, and onSuccess follows either way.
            PrivacyCache.clearConsentRecord(
                trapsManager.context,
                guid
            )
            trapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(account)
            if (events.size >= 2) {
                PrivacyLog.with().logEvent(trapsManager.context, events[1])
            }
            callback.onSuccess()
        } catch (e: Exception) {
            // The failure event is tagged with the GUID read again here, because guid above may
            // not have been assigned when the exception was thrown.
            if (events.size >= 3) {
                PrivacyLog.with().guid(
                    PrivacyCache.getGuid(
                        account
                    )
                )
                    .logException(trapsManager.context, events[2], e)
            }
            callback.onError(e)
        }
    }
}
