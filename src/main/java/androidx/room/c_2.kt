/*
 * Collects deferred steps in one Runnable, where kind chooses the step and target holds the object
 * it acts on. The steps are Room multi-instance invalidation registration, a redirect load, ad
 * measurement session setup, video completion and click tracking. Most branches catch and log
 * failures instead of letting them leave run. Kinds 0 to 5 have fixed target types, and any other
 * value treats target as an HTMLCreative and records a click on its model.
 */
package androidx.room

import android.os.RemoteException
import android.util.Log
import com.google.android.material.carousel.CarouselLayoutManager
import com.iab.omid.library.verizonmedia.adsession.AdEvents
import com.iab.omid.library.verizonmedia.adsession.AdSession
import com.iab.omid.library.verizonmedia.adsession.AdSessionConfiguration
import com.iab.omid.library.verizonmedia.adsession.AdSessionContext
import com.iab.omid.library.verizonmedia.adsession.CreativeType
import com.iab.omid.library.verizonmedia.adsession.ImpressionType
import com.iab.omid.library.verizonmedia.adsession.Owner
import com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity
import com.verizon.ads.omsdk.OMSDKPlugin
import com.verizon.ads.support.VideoViewabilityRuleComponent
import com.verizon.ads.vastcontroller.VASTVideoView
import com.verizon.ads.webview.VASAdsWebView
import org.prebid.mobile.rendering.models.HTMLCreative
import org.prebid.mobile.rendering.models.TrackingEvent

/** Runs one of several posted tasks, chosen by [kind], on [target]. */
class c_2(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val client = target as MultiInstanceInvalidationClient
                try {
                    // When service is null, registration is skipped entirely and nothing is
                    // logged.
                    val service = client.service
                    if (service != null) {
                        // The id returned by registerCallback is kept on the client. The observer
                        // is added only after registration succeeds, so a RemoteException leaves
                        // it unregistered.
                        client.clientId = service.registerCallback(client.callback, client.name)
                        client.invalidationTracker.addObserver(client.observer)
                    }
                } catch (e: RemoteException) {
                    Log.w("ROOM", "Cannot register multi-instance invalidation callback", e)
                }
            }
            1 -> CarouselLayoutManager.a(target as CarouselLayoutManager)
            2 -> {
                val inner = target as BaseWebViewActivity.Holder.Inner
                inner.outerHolder.activity.loadUrl(inner.outerHolder.activity.changePasswordRedirect)
            }
            3 -> (target as VideoViewabilityRuleComponent).fire()
            4 -> {
                val logger = VASTVideoView.logger
                val videoView = target as VASTVideoView
                val events = videoView.mediaEvents
                if (events != null) {
                    try {
                        // Completion is reported to OMSDK before the view's own completion
                        // handling. A failure there is only logged, and the playback-completed and
                        // keep-screen-on steps still run.
                        events.complete()
                        logger.d("Fired OMSDK complete event.")
                    } catch (e: Throwable) {
                        logger.e("Error occurred firing OMSDK complete event.", e)
                    }
                }
                videoView.onPlaybackCompleted()
                videoView.setKeepScreenOn(false)
            }
            5 -> {
                val webView = target as VASAdsWebView
                // An existing adSession means setup has already happened, so a repeated run of
                // this task does nothing.
                if (webView.adSession == null) {
                    val logger = VASAdsWebView.logger
                    logger.d("Preparing OMSDK")
                    // A null measurement service means measurement is off, and no session is
                    // created.
                    val measurementService = OMSDKPlugin.getMeasurementService()
                    if (measurementService == null) {
                        logger.d("OMSDK is disabled")
                    } else {
                        val session: AdSession
                        try {
                            // If building the context or the session throws, the error is logged
                            // and run returns before adSession is assigned.
                            val context = AdSessionContext.createHtmlAdSessionContext(measurementService.partner, webView, "", null)
                            session = AdSession.createAdSession(
                                AdSessionConfiguration.createAdSessionConfiguration(
                                    CreativeType.HTML_DISPLAY,
                                    ImpressionType.OTHER,
                                    Owner.NATIVE,
                                    null,
                                    false
                                ),
                                context
                            )
                            webView.adSession = session
                        } catch (e: Throwable) {
                            logger.e("OMSDK is disabled - error initializing OMSDK Ad Session.", e)
                            return
                        }
                        // Order matters here: events are created from the session, the view is
                        // registered, the session starts, and only then is loaded fired. If any
                        // step throws, both adSession and adEvents are reset to null, so a later
                        // run of this task can attempt setup again.
                        try {
                            webView.adEvents = AdEvents.createAdEvents(session)
                            webView.adSession.registerAdView(webView)
                            logger.d("Starting the OMSDK Ad Session.")
                            webView.adSession.start()
                            webView.adEvents.loaded()
                            logger.d("Fired OMSDK loaded event.")
                        } catch (e: Throwable) {
                            logger.e("OMSDK is disabled - error starting OMSDK Ad Session.", e)
                            webView.adSession = null
                            webView.adEvents = null
                        }
                    }
                }
            }
            else -> {
                val loggingListener = (target as HTMLCreative).creativeModel
                val events = TrackingEvent.Events.CLICK
                loggingListener.trackDisplayAdEvent(events)
            }
        }
    }
}
