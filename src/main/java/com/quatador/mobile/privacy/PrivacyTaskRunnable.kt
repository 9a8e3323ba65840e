/*
 * Runs one of five jobs chosen by taskType, with firstArg and secondArg cast to whatever that job
 * needs. Type 0 prepares a CA privacy notice link: it refreshes the consent record when needed,
 * requires that the link should be shown, runs a device session request, and passes the built
 * response or any error to the request callback, logging both. Type 1 hands a Context and Intent
 * to PsaNotificationActionHandler. Type 2 fires a rule event on a VerizonNativeComponent, and type
 * 3 delivers device A cookies to an ACookieCallback. Any other value removes a
 * CompletableResultCode from a SimpleLogRecordProcessor.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.Intent
import android.util.Log
import com.quatador.mobile.shadowfax.PsaNotificationActionHandler
import com.verizon.ads.Logger
import com.verizon.ads.RuleComponent
import com.verizon.ads.verizonnativecontroller.VerizonNativeComponent
import com.vzm.mobile.acookieprovider.ACookieCallback
import com.vzm.mobile.acookieprovider.ACookieData
import com.vzm.mobile.acookieprovider.ACookieProvider
import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.logs.export.SimpleLogRecordProcessor
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap
import java.util.logging.Level

/**
 * A runnable class that can process different types of tasks.
 */
class PrivacyTaskRunnable(
    val firstArg: Any?,
    val secondArg: Any?,
    val taskType: Int
) : Runnable {
    /**
     * Callers must pair taskType with matching argument types, or the casts throw
     * ClassCastException. For type 0 the casts run before the try, so such an error never reaches
     * request.callback.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val request = firstArg as PrivacySession.Request
                val manager = secondArg as PrivacyManager
                try {
                    PrivacyLog.with().logEvent(request.context, "privacy_prepare_ca_privacy_notice_link")
                    val trapsManager = PrivacyTrapsManager.getInstance(request.context)
                    // The record is fetched when nothing is cached for the account or when
                    // refreshConsentRecord says so. The fetch result is ignored, so a failed fetch
                    // still goes on to the check.
                    val shouldRefreshGuceCookie = !PrivacyCache.isConsentRecordCached(
                        request.context,
                        request.privacyAccount
                    )
                    if (shouldRefreshGuceCookie ||
                        PrivacyCache.refreshConsentRecord(
                            request.context,
                            request.privacyAccount
                        )
                    ) trapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(
                        request.privacyAccount
                    )
                    // check() throws IllegalStateException with this message, which the first
                    // catch logs as the failure event and passes to the callback.
                    check(
                        trapsManager.shouldShowCAPrivacyNoticeLink(
                            request.privacyAccount
                        )
                    ) { "Should not show CA privacy notice link" }
                    val allIdentifiers = PrivacyUtils.getAllIdentifiers(request)
                    val body: JSONObject = manager.executeDeviceSessionRequest(
                        request.context,
                        request.privacyAccount,
                        allIdentifiers
                    )
                    val response = PrivacySession.Response.Companion.buildCAPrivacyNoticeLinkResponse(
                        body,
                        request
                    )
                    // The success event is logged only when the response has a URI, but the
                    // callback receives the response either way.
                    response.uri?.let { uri ->
                        PrivacyLog.with().caPrivacyNoticeUri(uri)
                            .logEvent(request.context, "privacy_prepare_ca_privacy_notice_link_success")
                    }
                    // With a null callback, the result or error is only logged.
                    request.callback?.success(response)
                } catch (e: IllegalStateException) {
                    PrivacyLog.with().errorMessage(e.message)
                        .logEvent(
                            request.context,
                            "privacy_prepare_ca_privacy_notice_link_failure"
                        )
                    request.callback?.failure(e)
                } catch (e: JSONException) {
                    PrivacyLog.with().errorMessage(e.message)
                        .logEvent(
                            request.context,
                            "privacy_prepare_ca_privacy_notice_link_failure"
                        )
                    request.callback?.failure(e)
                } catch (e: IOException) {
                    PrivacyLog.with().errorMessage(e.message)
                        .logEvent(
                            request.context,
                            "privacy_prepare_ca_privacy_notice_link_failure"
                        )
                    request.callback?.failure(e)
                } catch (e: NetworkManager.NetworkException) {
                    // Unlike the other catches, which log only the message, this one passes the
                    // NetworkException whole to logException.
                    PrivacyLog.with().logException(
                        request.context,
                        "privacy_prepare_ca_privacy_notice_link_failure",
                        e
                    )
                    request.callback?.failure(e)
                } catch (e: Exception) {
                    PrivacyLog.with().errorMessage(e.message)
                        .logEvent(
                            request.context,
                            "privacy_prepare_ca_privacy_notice_link_failure"
                        )
                    request.callback?.failure(e)
                }
            }

            1 -> PsaNotificationActionHandler.handleAction(
                firstArg as Context,
                secondArg as Intent
            )

            2 -> {
                // ruleTarget.a and ruleTarget.b are read with get(); if either yields null, the
                // event is dropped.
                val ruleTarget = firstArg as VerizonNativeComponent.a_2
                val appContextRef = ruleTarget.a
                val nativeComponentRef = ruleTarget.b
                val context = appContextRef.get()
                val component = nativeComponentRef.get()
                if (component != null && context != null) {
                    // A null secondArg or a null event id also ends the task without firing
                    // anything.
                    val ruleTask = secondArg as RuleComponent?
                    if (ruleTask != null) {
                        val eventId = ruleTask.getEventId()
                        if (eventId != null) {
                            val macros =
                                HashMap<String, Any>()
                            val ruleMacros =
                                component.buildRuleMacros(ruleTask.getEventArgs())
                            // The macros key is added only for a non-empty result, so an event
                            // without macros fires with an empty map.
                            if (ruleMacros != null && !ruleMacros.isEmpty()) {
                                macros["macros"] = ruleMacros
                            }
                            // The message is formatted only when debug logging is enabled, so
                            // String.format is skipped otherwise.
                            if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                                VerizonNativeComponent.f.d(
                                    String.format(
                                        "Firing rule event '%s' with args %s",
                                        eventId, macros
                                    )
                                )
                            }
                            component.onEvent(context, eventId, macros)
                        }
                    }
                }
            }

            3 -> {
                val aCookieProvider = firstArg as ACookieProvider
                // Cookies stored under the "device" key are reused when present; otherwise new
                // ones are generated.
                val acookieData = aCookieProvider.getACookieForAccountFromStorage("device")
                val acookieCallback = secondArg as ACookieCallback?
                if (acookieData != null) {
                    // The stored A1, A3 and PCE strings are copied into a new ACookieData for the
                    // callback.
                    acookieCallback?.onACookieReady(
                        ACookieData(
                            acookieData.a1CookieString,
                            acookieData.a3CookieString,
                            acookieData.pceCookieString
                        )
                    )
                } else {
                    // Newly generated cookies are saved under "device" first, so a later run of
                    // this task finds them in storage.
                    val newAcookieData: ACookieData = aCookieProvider.generateCookies(true)
                    aCookieProvider.saveCookieDataToStorage("device", newAcookieData)
                    PrivacyLog.with().logEvent(
                        aCookieProvider.context,
                        "privacy_v0_acookie_with_bid"
                    )
                    // Only the A1 and A3 strings are kept here; the PCE value is left out of what
                    // listeners and the callback receive.
                    val filteredAcookieData = ACookieData(
                        newAcookieData.a1CookieString,
                        newAcookieData.a3CookieString
                    )
                    aCookieProvider.notifyACookieDataChange(filteredAcookieData)
                    acookieCallback?.onACookieReady(filteredAcookieData)
                }
            }

            else -> {
                // Any taskType other than 0 to 3 lands here and must carry a
                // SimpleLogRecordProcessor and a CompletableResultCode.
                val processor = firstArg as SimpleLogRecordProcessor
                val future = secondArg as CompletableResultCode
                // The result is removed from processor.b whatever its outcome; only a failed one
                // is logged, at FINE level.
                processor.b.remove(future)
                if (!future.isSuccess()) {
                    SimpleLogRecordProcessor.d.log(Level.FINE, "Exporter failed")
                }
            }
        }
    }
}
