/*
 * Dispatches nine callback interfaces through one untyped target and casts it on each call to the
 * type that callback needs. It also holds an int kind that only the push-notification callback
 * reads. Image-request listener creation returns the target itself. Analytics, inset, dialog and
 * interstitial callbacks forward to the target or its class. The cookie, refresh, eligibility and
 * push callbacks do their work inline.
 */
package app.callbacks

import android.app.Activity
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.EventListener
import coil.request.ImageRequest
import com.flurry.android.ymadlite.ad.impl.snoopy.YahooSnoopyHelper
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.platform.phoenix.core.AccountGuidTracker
import com.quatador.mobile.platform.phoenix.core.FidoCredentialProvider
import com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter
import com.vzm.mobile.acookieprovider.ACookieCallback
import com.vzm.mobile.acookieprovider.ACookieData
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxView
import org.json.JSONException
import org.json.JSONObject
import org.prebid.mobile.api.rendering.InterstitialView
import org.prebid.mobile.rendering.interstitial.DialogEventListener
import org.prebid.mobile.rendering.views.AdViewManager

class NotificationEventHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : ACookieCallback,
    EventListener.Factory,
    ListenerSet.Event<AnalyticsListener>,
    OnSuccessListener<Boolean>,
    ShadowfaxFCMNotificationFilter.INotificationListener,
    SwipeRefreshLayout.OnRefreshListener,
    OnApplyWindowInsetsListener,
    DialogEventListener,
    AdViewManager.AdViewManagerInterstitialDelegate {

    override fun create(imageRequest: ImageRequest): EventListener {
        // Every image request gets the same target listener; the request itself is not consulted.
        return target as EventListener
    }

    override fun invoke(listener: AnalyticsListener) {
        // The target supplies the event time that is passed along to each listener.
        DefaultAnalyticsCollector.notifyListener(target as AnalyticsListener.EventTime, listener)
    }

    override fun onACookieReady(data: ACookieData) {
        val helper = target as YahooSnoopyHelper
        if (!data.a1CookieHttpCookie.hasExpired()) {
            helper.a1Cookie = data.a1CookieHttpCookie.value
        }
        // Unlike the A1 cookie, the A3 cookie may be null. It is stored only when present and
        // unexpired, and otherwise either cookie keeps its earlier value.
        val a3CookieHttpCookie = data.a3CookieHttpCookie
        if (a3CookieHttpCookie != null && !a3CookieHttpCookie.hasExpired()) {
            helper.a3Cookie = a3CookieHttpCookie.value
        }
    }

    override fun onApplyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        // The returned insets are whatever the delegate produces, so it decides how the insets are
        // consumed.
        return LightBoxView.applyWindowInsets(target as Activity, view, windowInsetsCompat)
    }

    override fun onEvent(eventType: DialogEventListener.EventType) {
        InterstitialView.handleDialogEvent(target as InterstitialView, eventType)
    }

    override fun onNotificationReceived(remoteMessage: RemoteMessage) {
        // kind 4 handles account-key pushes, every other kind forwards a config action
        when (kind) {
            4 -> {
                val manager = target as NotificationManagerShadowfax
                val data = remoteMessage.data
                // Both the meta and data entries must be present; if either is missing, the push
                // is dropped silently.
                val meta = data["meta"]
                val payload = data["data"]
                if (meta != null && payload != null) {
                    try {
                        val jsonObject = JSONObject(meta)
                        // Only pushes whose meta topic is exactly auth are tracked and handled.
                        if ("auth" == jsonObject.optString("topic")) {
                            // The event is tracked before the payload is parsed, so a malformed
                            // payload is still recorded as received and then dropped by the catch.
                            AccountGuidTracker.trackEvent(manager.context, "phnx_account_key_notification_received_push", jsonObject)
                            manager.handler.handleNotification(JSONObject(payload))
                        }
                    } catch (e: JSONException) {
                        // malformed push payloads are ignored
                    }
                }
            }
            else -> {
                val configManager = target as ConfigManagerImpl
                // A missing action entry passes null to the config manager.
                configManager.handlePushAction(remoteMessage.data["action"])
            }
        }
    }

    override fun onRefresh() {
        val fragment = target as UserProfileFragment
        // The view model and the pager adapter are each refreshed when present, and a null one is
        // skipped.
        fragment.viewModel?.onRefresh()
        fragment.pagerAdapter?.onRefresh()
    }

    override fun onSuccess(isEligible: Boolean) {
        val provider = target as FidoCredentialProvider
        // The provider converts the eligibility flag into its response form and stores it,
        // replacing any earlier response.
        provider.eligibilityCheckResponse = provider.createEligibilityCheckXHRResponse(isEligible)
    }

    override fun showInterstitial() {
        (target as AdViewManager).show()
    }
}
