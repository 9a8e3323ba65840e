/*
 * Packs several unrelated deferred actions into one Runnable: the creator picks the action with
 * kind and supplies the object it works on as target, and run casts target to the type that kind
 * expects and performs that one step. Kinds 0 to 5 have fixed target types, and every other value
 * invokes target as a no-argument function. A target of the wrong type fails with
 * ClassCastException only when run executes.
 */
package androidx.room

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.iab.omid.library.verizonmedia.adsession.media.Position
import com.iab.omid.library.verizonmedia.adsession.media.VastProperties
import com.quatador.mobile.analytics.Analytics
import com.quatador.mobile.analytics.OAEventLoggingListener
import com.verizon.ads.vastcontroller.VASTVideoView
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.yahoo.mobile.client.android.mbox.fragement.TabFragment
import kotlin.jvm.functions.Function0
import kotlin.math.max

/** Runs one of several posted tasks, chosen by [kind], on [target]. */
class a_2(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val autoCloser = target as AutoCloser
                // Hands the AutoCloser's own autoCloser runnable to its executor instead of
                // running it here, so that work happens wherever the executor runs it.
                autoCloser.executor.execute(autoCloser.autoCloser)
            }
            1 -> WorkInitializer.b(target as WorkInitializer)
            2 -> {
                val key = target as String
                val analytics = Analytics.instance
                for (listener in analytics.eventLoggingListeners) {
                    (listener as OAEventLoggingListener).didRemoveGlobalParameter(key)
                }
            }
            3 -> {
                val videoView = target as VASTVideoView
                val skipOffset = videoView.vastAd.linearAd.skipOffset
                // The skip offset is parsed relative to the ad's parsed duration and clamped with
                // max, so skipOffsetMs is never negative; for example, a parsed result of -1 is
                // stored as 0.
                videoView.skipOffsetMs = max(0, VASTVideoView.parseOffset(VASTVideoView.parseTime(videoView.vastAd.linearAd.duration), -1, skipOffset))
                if (videoView.mediaEvents != null) {
                    try {
                        // OMSDK takes the skip offset in seconds, so the millisecond value is
                        // divided by 1000; for example, 5000 ms becomes 5.0f. A failure here is
                        // logged and does not stop the load completion below.
                        val properties = VastProperties.createVastPropertiesForSkippableMedia(
                            videoView.effectiveSkipOffset(videoView.duration) / 1000.0f,
                            true,
                            Position.STANDALONE
                        )
                        videoView.adEvents.loaded(properties)
                        VASTVideoView.logger.d("Fired OMSDK loaded event.")
                    } catch (e: Throwable) {
                        VASTVideoView.logger.e("Error recording load event with OMSDK.", e)
                    }
                }
                // The loadComplete flag makes the listener fire at most once per view, even if
                // this task runs again.
                if (!videoView.loadComplete) {
                    videoView.loadComplete = true
                    val loadListener = videoView.loadListener
                    loadListener?.onComplete(null)
                }
            }
            4 -> {
                val videoComponent = target as VerizonNativeVideoComponent
                // After the third-quartile event, another task for the same component is queued
                // through postTask.
                videoComponent.fireEvent("videoThirdQuartile")
                videoComponent.postTask(androidx.compose.ui.platform.d(videoComponent, 6))
            }
            5 -> TabFragment.runDeferred(target as TabFragment)
            else -> (target as Function0<*>).invoke()
        }
    }

    /**
     * Kind 6 falls into the else branch of run, which invokes the wrapped function.
     */
    constructor(target: Function0<Any?>) : this(target as Any, 6)
}
