/*
 * Dispatches six callback interfaces through one untyped target. On each call it casts the target
 * to the type that callback needs, so a target of the wrong type fails with ClassCastException.
 * Three callbacks forward to a handler on the target's class: cookie expiry, cheers updates and
 * gesture outcomes. The extent, cookie and FIDO2 callbacks work inline: they update a
 * behavior-graph resource, store a helper field, or launch the pending intent.
 */
package app.callbacks

import android.content.ActivityNotFoundException
import android.content.IntentSender
import androidx.appcompat.app.AppCompatActivity
import behaviorgraph.ExtentThunk
import com.flurry.android.ymadlite.ad.impl.snoopy.YahooSnoopyHelper
import com.google.android.gms.fido.fido2.Fido2PendingIntent
import com.google.android.gms.tasks.OnSuccessListener
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampUserExtent
import com.quatador.mobile.platform.phoenix.core.GlobalUtils
import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome
import com.valsatec.mobile.client.android.opss.ui.OnGestureOutcome
import com.vzm.mobile.acookieprovider.ACookieCallback
import com.vzm.mobile.acookieprovider.ACookieData
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.cookies.OathCookieManager
import com.yahoo.mobile.client.android.abu.tv.live.relatedcontents.PKFragment
import com.yahoo.mobile.client.android.livechat.core.DataObserver
import com.yahoo.mobile.client.android.livechat.core.model.firebase.PkCheers
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxView

class AuthCallbackHandler(
    @JvmField val target: Any?,
) : ACookieCallback,
    ExtentThunk<LiveRampUserExtent>,
    OnSuccessListener<Fido2PendingIntent>,
    OathCookieManager.CookiesCallback,
    DataObserver.DataUpdateListener<PkCheers>,
    OnGestureOutcome {

    override fun invoke(extent: LiveRampUserExtent) {
        val thisExtent = target as LiveRampUserExtent
        // Sets currentUser to whether the parent extent's current user equals this very extent.
        thisExtent.currentUser.update(thisExtent.liveRampExtent.currentUser.value() == thisExtent)
    }

    override fun onACookieReady(data: ACookieData) {
        val helper = target as YahooSnoopyHelper
        // Only an unexpired A1 cookie is stored; an expired one leaves the earlier value in place.
        if (!data.a1CookieHttpCookie.hasExpired()) {
            helper.a1Cookie = data.a1CookieHttpCookie.value
        }
    }

    override fun onCheckCookieExpired() {
        AccountHelper.handleCookieExpired(target as AccountHelper)
    }

    override fun onDataUpdate(value: PkCheers) {
        PKFragment.handleCheersUpdate(target as PKFragment, value)
    }

    override fun onSuccess(fido2PendingIntent: Fido2PendingIntent) {
        val appCompatActivity = target as AppCompatActivity
        if (fido2PendingIntent.hasPendingIntent()) {
            // A failed intent send and a missing handling activity are both logged under the same
            // event name with the exception message, and neither is rethrown.
            try {
                fido2PendingIntent.launchPendingIntent(appCompatActivity, 3437)
            } catch (e: IntentSender.SendIntentException) {
                AnalyticsLogger.getInstance()
                AnalyticsLogger.logEvent("phnx_fido_auth_launch_intent_error", e.message)
            } catch (e: ActivityNotFoundException) {
                AnalyticsLogger.getInstance()
                AnalyticsLogger.logEvent("phnx_fido_auth_launch_intent_error", e.message)
            }
        } else {
            // A response without a pending intent is only logged, and no launch is attempted.
            GlobalUtils.Log.e("FidoCredentialProvider", "Bad Response from GMS Task Callback, should never happen")
        }
    }

    override fun result(gestureOutcome: GestureOutcome) {
        LightBoxView.handleGestureOutcome(target as LightBoxView, gestureOutcome)
    }
}
