/*
 * Runs one of four deferred actions chosen by kind, reading target, secondary and payload as
 * different types in each: reporting a DRM session error, reacting to a failed attempt to turn an
 * account back on, resolving a generic privacy link, or shutting down a log export worker. run
 * casts without checks, so the caller must pass objects whose types match kind; a mismatch throws
 * ClassCastException. Any kind above 2 falls into the shutdown branch.
 */
package com.google.android.exoplayer2.drm

import android.app.Dialog
import androidx.room.f_2
import com.quatador.mobile.platform.phoenix.core.AccountEnableListener
import com.quatador.mobile.platform.phoenix.core.CustomDialogHelper
import com.quatador.mobile.platform.phoenix.core.EnableAccountListener
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.MultiActionClickListener
import com.quatador.mobile.platform.phoenix.core.PhoenixDialogs
import com.quatador.mobile.platform.phoenix.core.R
import com.quatador.mobile.platform.phoenix.core.SignInHintClickListener
import com.quatador.mobile.privacy.PrivacyCache
import com.quatador.mobile.privacy.PrivacyLinksData
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyUtils
import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.logs.export.BatchLogRecordProcessor
import org.json.JSONObject

public class TaskDispatchRunnable(
    val target: Any?,
    val kind: Int,
    val secondary: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // payload is cast as nullable, so a null exception is passed through unchanged.
                DrmSessionEventListener.EventDispatcher.e(target as DrmSessionEventListener.EventDispatcher, secondary as DrmSessionEventListener, payload as Exception?)
            }
            1 -> {
                val child = (target as EnableAccountListener).activity
                // In both outcomes the progress dialog is dismissed and the adapter refreshed
                // before any new dialog appears.
                child.safeDismissProgressDialog()
                // On a network error only secondary is read, so payload may be null there. Every
                // other error value casts payload to a non-null IAccount.
                if (secondary as AccountEnableListener.AccountEnableError == AccountEnableListener.AccountEnableError.NETWORK_ERROR) {
                    child.refreshAdapter()
                    PhoenixDialogs.showNoInternetDialog(child, child.getString(R.string.phoenix_unable_to_turn_on_account))
                } else {
                    child.refreshAdapter()
                    val account = payload as IAccount
                    val userName = account.userName
                    val dialog = Dialog(child)
                    // Continue hands the dialog and the account's user name to
                    // SignInHintClickListener. Cancel passes the dialog and the value 1 to
                    // MultiActionClickListener.
                    CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, child.getString(R.string.phoenix_unable_to_turn_on_account), child.getString(R.string.phoenix_invalid_refresh_token_error), child.getString(R.string.phoenix_continue), SignInHintClickListener(child, dialog, userName), child.getString(R.string.phoenix_cancel), MultiActionClickListener(dialog, 1))
                    // Together with the next line, this lets both the back press and a touch
                    // outside close the dialog.
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                }
            }
            2 -> {
                val request = target as PrivacySession.Request
                val genericPrivacyLinkItem = secondary as PrivacyLinksData.PrivacyLinkItem
                val privacyManager = payload as PrivacyManager
                try {
                    // Every log event in this branch builds its key from the same link item key,
                    // varying only the event type.
                    PrivacyLog.with().logEvent(request.context, PrivacyLog.buildEventKeyForGenericLink(genericPrivacyLinkItem.key, PrivacyLog.PrivacyLinkEventType.PREPARE))
                    val trapsManager = PrivacyTrapsManager.Companion.getInstance(request.context)
                    // Fetch the consent record when it is not cached yet or the cached one needs a refresh
                    if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                        trapsManager.fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                    }
                    val allIdentifiers = PrivacyUtils.getAllIdentifiers(request)
                    val jSONObject: JSONObject?
                    if (genericPrivacyLinkItem.requiresDeviceSession) {
                        jSONObject = privacyManager.executeDeviceSessionRequest(request.context, request.privacyAccount, allIdentifiers)
                    } else {
                        jSONObject = null
                    }
                    val response = PrivacySession.Response.Companion.buildGenericFinalLink(request, genericPrivacyLinkItem, jSONObject)
                    val uri = response.uri
                    // The SUCCESS event is logged only when the built response has a URI. The
                    // callback below gets the response either way.
                    if (uri != null) {
                        PrivacyLog.with().uri(uri.toString()).logEvent(request.context, PrivacyLog.buildEventKeyForGenericLink(genericPrivacyLinkItem.key, PrivacyLog.PrivacyLinkEventType.SUCCESS))
                    }
                    val callback = request.callback
                    // This call sits inside the try, so an exception thrown by the success
                    // callback is caught and then reported to the same callback's failure method.
                    if (callback != null) {
                        callback.success(response)
                    }
                } catch (e: Exception) {
                    PrivacyLog.with().logException(request.context, PrivacyLog.buildEventKeyForGenericLink(genericPrivacyLinkItem.key, PrivacyLog.PrivacyLinkEventType.FAILURE), e)
                    val callback = request.callback
                    if (callback != null) {
                        callback.failure(e)
                    }
                }
            }
            else -> {
                val worker = target as BatchLogRecordProcessor.a_2
                val firstResult = secondary as CompletableResultCode?
                val secondResult = payload as CompletableResultCode?
                worker.m = false
                val shutdownResult = worker.d.shutdown()
                // The completion handler gets both incoming results plus the shutdown result
                // itself. This runnable returns without waiting for the shutdown to finish.
                shutdownResult.whenComplete(f_2(firstResult, 1, shutdownResult, secondResult))
            }
        }
    }
}
