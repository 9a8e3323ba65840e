/*
 * Acts as a listener-set event, an extent thunk or a registration listener, depending on which
 * interface is called. Through invoke, op 0 passes an event time and a string to a collector
 * method. Any other op reads a LiveIntent extent and the global extent, decides whether to issue a
 * new id request, and writes the request flag back. onComplete ignores op and expects first to be
 * a CometManager and second a Context. On success it tags the registration and listens to it with
 * a message listener; otherwise it logs the error code. Both branches record an analytics event.
 */
package com.google.android.exoplayer2.analytics

import android.content.Context
import android.util.Log

import behaviorgraph.ExtentThunk

import com.google.android.exoplayer2.util.ListenerSet
import com.quatador.mobile.ads.yahooaxidmanager.GlobalExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentRequest
import com.quatador.mobile.platform.phoenix.core.CometManager
import com.quatador.mobile.platform.phoenix.core.CometMessageListener
import com.quatador.mobile.platform.phoenix.core.GlobalUtils
import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger
import com.quatador.mobile.platform.phoenix.core.PushMessageDeduper
import com.quatador.mobile.platform.phoenix.core.RegistrationMessageListener
import com.quatador.mobile.privacy.ConsentRecord
import com.yahoo.onepush.notification.NotificationService
import com.yahoo.onepush.notification.OperationError
import com.yahoo.onepush.notification.registration.IRegisterOperationListener
import com.yahoo.onepush.notification.registration.RegisterOperationContext
import com.yahoo.onepush.notification.registration.Registration

class CometRegistrationHandler(val first: Any, val second: Any, val op: Int) :
    ListenerSet.Event<Any>, ExtentThunk<Any>, IRegisterOperationListener {

    override fun invoke(listener: Any) {
        when (op) {
            0 -> DefaultAnalyticsCollector.g0(
                first as AnalyticsListener.EventTime,
                second as String, listener as AnalyticsListener
            )
            else -> {
                val extent = first as LiveIntentExtent
                val globalExtent = second as GlobalExtent
                // Requests fresh LiveIntent ids once every precondition holds and no request is pending.
                var requested = extent.idsRequested.value()
                // A trigger updated in this pass clears the pending flag, so a refresh forces a
                // new request even when an earlier one was made.
                if (extent.refreshTrigger.justUpdated()) {
                    requested = false
                }
                // All six conditions must be true at once; if any is false, requested keeps its
                // current value and is written back unchanged.
                if (!requested && extent.enabled.value() && extent.ready.value()
                    && globalExtent.sdkInitialized.value() as Boolean && extent.cacheLoaded.value()
                    && globalExtent.aaidFetchComplete.value() as Boolean
                ) {
                    val site = globalExtent.site.value() as String?
                    val record = globalExtent.currentUserConsentRecord.value() as ConsentRecord?
                    if (site != null && record != null) {
                        Log.d(LiveIntentExtent.TAG, "refresh LiveIntent ids")
                        extent.idsRequest.update(
                            LiveIntentRequest.Config(
                                site, record, globalExtent.aaid.value() as String?,
                                (globalExtent.isLimitedAdTrackingEnabled.value() as Boolean?) ?: false
                            )
                        )
                        requested = true
                    }
                }
                // The flag is written on every pass. It is true after a request or an earlier
                // request that was not reset, and false after a trigger that could not send.
                extent.idsRequested.update(requested)
            }
        }
    }

    override fun onComplete(registerOperationContext: RegisterOperationContext, registration: Registration) {
        val manager = first as CometManager
        GlobalUtils.Log.i(
            "CometManager",
            "createCometRegisterListener.IRegisterOperationListener(:" + registration +
                ").onComplete(RegisterOperationContext context, Registration registration), registerOperationContext.getErrorCode():" +
                registerOperationContext.errorCode
        )
        // Only ERR_OK counts as success; any other code takes the failure branch.
        if (registerOperationContext.errorCode == OperationError.ERR_OK) {
            val tags = HashSet<String>()
            tags.add("/membership/signin")
            // The registration gets a single sign-in membership tag before it is listened to.
            registration.setTags(tags, null)
            GlobalUtils.Log.i(
                "CometManager",
                "call NotificationService.getInstance(COMET_PRODUCER_ID, COMET_PRODUCER_KEY).\n                        listenToRegistration(registration, createCometMessageListener(appContext));"
            )
            val notificationService = NotificationService.getInstance("YOUR_COMET_PRODUCER_ID", "YOUR_COMET_PRODUCER_KEY")
            val context = second as Context
            // The listener gets a handler built from this manager and context, plus the deduper
            // for the same context, before it is passed to listenToRegistration.
            val messageHandler = RegistrationMessageListener(manager, context)
            val messageListener = CometMessageListener()
            messageListener.messageHandler = messageHandler
            messageListener.deduper = PushMessageDeduper.getInstance(context)
            notificationService.listenToRegistration(registration, messageListener)
            AnalyticsLogger.getInstance()
            AnalyticsLogger.logEvent("phnx_account_key_comet_reg_success", null)
        } else {
            GlobalUtils.Log.w(
                "CometManager",
                "Register account to Comet channel fail; registerOperationContext:" + registerOperationContext
            )
            AnalyticsLogger.getInstance()
            // The error code is logged in its string form, alongside the failure event name.
            val errorCode = registerOperationContext.errorCode.toString()
            AnalyticsLogger.logErrorEvent("phnx_account_key_comet_reg_failure", errorCode)
        }
    }
}
