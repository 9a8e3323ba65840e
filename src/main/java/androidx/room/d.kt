/*
 * Uses the same multiplexed Runnable pattern with a second value: kind picks the step, target is
 * the object acted on, and arg carries its input, cast to the type that step needs. The steps
 * include forwarding invalidated Room table names, showing an account-removal confirmation dialog,
 * preparing a do-not-sell privacy link, updating the video viewability position and handing a
 * trace marshaler to an exporter. Any kind other than 0 to 6 takes the exporter branch.
 */
package androidx.room

import android.app.Dialog
import android.graphics.Bitmap
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.ImageDownload
import com.quatador.mobile.ads.midemex.models.CollectionItemClickListener
import com.quatador.mobile.ads.midemex.models.MomentsClickListener
import com.quatador.mobile.platform.phoenix.core.CookieRefreshCallback
import com.quatador.mobile.platform.phoenix.core.CustomDialogHelper
import com.quatador.mobile.platform.phoenix.core.ManageAccountsRevokeListener
import com.quatador.mobile.platform.phoenix.core.R
import com.quatador.mobile.privacy.LegalLinksResponse
import com.quatador.mobile.privacy.PrivacyCache
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyUtils
import com.verizon.ads.VideoPlayer
import com.verizon.ads.support.VideoViewabilityRuleComponent
import com.verizon.ads.webview.VASAdsWebView
import io.opentelemetry.exporter.internal.otlp.traces.LowAllocationTraceRequestMarshaler
import io.opentelemetry.exporter.otlp.http.trace.OtlpHttpSpanExporter
import kotlin.math.max

/** Runs one of several posted tasks, chosen by [kind], on [target] with [arg]. */
class d(@JvmField val target: Any, @JvmField val arg: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val client = target as MultiInstanceInvalidationClient
                val tables = arg as Array<String>
                // The table names are spread into the vararg call, so observers are notified for
                // each name.
                client.invalidationTracker.notifyObserversByTableNames(*tables)
            }
            1 -> ImageDownload.a(target as ImageDownload, arg as TaskCompletionSource<Bitmap>)
            2 -> (target as CookieRefreshCallback).holder.activity.loadUrl(arg as String)
            3 -> {
                val revokeListener = target as ManageAccountsRevokeListener
                val onConfirm = arg as Runnable
                val activity = revokeListener.activity
                val dialog = Dialog(activity)

                // The confirm button's listener receives the dialog and onConfirm. The cancel
                // button's listener receives the revoke listener and the dialog.
                CustomDialogHelper.generateTwoVerticalButtonDialog(
                    dialog,
                    activity.getString(R.string.phoenix_disable_account_dialog_title),
                    activity.getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                    activity.resources.getString(R.string.phoenix_disable_account),
                    CollectionItemClickListener(dialog, onConfirm, 1),
                    activity.getString(R.string.phoenix_cancel),
                    MomentsClickListener(revokeListener, dialog, 1)
                )
                // Neither back presses nor touches outside the dialog dismiss it.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
            4 -> {
                val request = target as PrivacySession.Request
                val manager = arg as PrivacyManager
                try {
                    PrivacyLog.with().logEvent(request.context, "privacy_prepare_do_not_sell_link")
                    // The steps run in order: gather identifiers, run the device session request,
                    // refresh the consent record if needed, optionally fetch legal links, then
                    // build the response from those results.
                    val deviceSessionRequest = manager.getAllIdentifiers(request)
                    val executeDeviceSessionRequest = PrivacyManager.executeDeviceSessionRequest(request.context, request.privacyAccount, deviceSessionRequest)
                    // The consent fetch runs when no record is cached, or when
                    // refreshConsentRecord returns true for a cached one. A cached record that
                    // needs no refresh skips it.
                    if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount) || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                        PrivacyTrapsManager.getInstance(request.context)
                            .fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount)
                    }
                    var linksResponse: LegalLinksResponse? = null
                    // Legal links are fetched only for TV apps; otherwise null goes to the
                    // response builder.
                    if (PrivacyUtils.isTVApp(request.context)) {
                        linksResponse = PrivacyManager.fetchLegalLinks(request.context, request.privacyAccount)
                    }
                    val responseBuild = PrivacySession.Response.buildDoNotSellLinkResponse(executeDeviceSessionRequest, linksResponse, request)
                    val uri = responseBuild.uri
                    // The success event is logged only when the response has a uri, but the
                    // callback receives the response either way.
                    if (uri != null) {
                        PrivacyLog.with().doNotSellUri(uri).logEvent(request.context, "privacy_prepare_do_not_sell_link_success")
                    }
                    request.callback?.success(responseBuild)
                } catch (e: Exception) {
                    // Any Exception from the steps above is logged and passed to failure. If the
                    // callback is null, the outcome is dropped.
                    PrivacyLog.with().logException(request.context, "privacy_prepare_do_not_sell_link_failure", e)
                    request.callback?.failure(e)
                }
            }
            5 -> {
                val component = target as VideoViewabilityRuleComponent
                // A pending reset forces position 0 and consumes the flag instead of reading the
                // player. Otherwise the player's position is used, clamped at 0, so -1 becomes 0.
                if (component.resetPending) {
                    component.videoPosition = 0
                    component.resetPending = false
                } else {
                    val player = arg as VideoPlayer
                    component.videoPosition = max(player.currentPosition, 0)
                }
                // skipNextEvaluation suppresses exactly one evaluate call and is then cleared.
                if (component.skipNextEvaluation) {
                    component.skipNextEvaluation = false
                } else {
                    component.evaluate()
                }
            }
            6 -> VASAdsWebView.loadContent(target as VASAdsWebView, arg as String)
            else -> {
                val exporter = target as OtlpHttpSpanExporter
                val marshaler = arg as LowAllocationTraceRequestMarshaler
                // reset is called before the marshaler is passed to exporter.a.add.
                marshaler.reset()
                exporter.a.add(marshaler)
            }
        }
    }
}
