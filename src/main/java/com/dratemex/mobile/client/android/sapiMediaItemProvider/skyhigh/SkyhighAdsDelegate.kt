/*
 * Connects a Skyhigh ad client to the provider's AdsDelegate contract and resolves one preroll ad
 * break per getAdBreak call. Each request gets a random refId, a start time and an
 * AdBreakRequestTimeOutManager stored in trackRequests. Results come back through the adapter
 * registered in init, as onHelperAvailable, onHelperAvailableV1 or onErrorInfo. Each of these
 * reads the start time, drops the tracking entry, swallows a refId found in cancelledRequests, and
 * reports latency-stamped break items to the listener. getAdBreak must run before any callback,
 * because adBreakResponseListener is lateinit and reading it earlier throws.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.util.Log

import com.dratemex.mobile.ad.client.Skyhigh
import com.dratemex.mobile.ad.client.SkyhighFactory
import com.dratemex.mobile.ad.client.SkyhighI
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService
import com.dratemex.mobile.ad.client.resolver.AdResolutionStats
import com.dratemex.mobile.ad.client.resolver_thunderball.ThunderballAdResolverV1
import com.dratemex.mobile.ad.client.resolver_thunderball.ThunderballConfig
import com.dratemex.mobile.client.android.commondatautils.AdPosition
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID

/**
 * Every constructor argument defaults to a companion value. Using the defaults therefore needs the
 * companion's lateinit vastEventProcessor and batsEventProcessor assigned first, or construction
 * throws UninitializedPropertyAccessException.
 */
class SkyhighAdsDelegate<T : SapiMediaItem>(localSkyhighFactory: SkyhighFactory = skyhighFactory, localVastEventProcessor: VastEventProcessor = vastEventProcessor, localBatsEventProcessor: BatsEventProcessor = batsEventProcessor, localSapiMediaItemProviderConfig: SapiMediaItemProviderConfig = sapiConfig) :
    AdsDelegate<T>, HelperAvailableListener {
    /**
     * Replaced by each getAdBreak call; it is null until the first call.
     */
    var mediaItem: MediaItem<*, *, *, *, *, *>? = null
    private lateinit var adBreakResponseListener: AdBreakResponseListener<Break<*>>
    val vastEventProcessor: VastEventProcessor
    val batsEventProcessor: BatsEventProcessor
    val sapiMediaItemProviderConfig: SapiMediaItemProviderConfig
    /**
     * Holds in-flight requests keyed by refId, in insertion order. The same map instance is handed
     * to every AdBreakRequestTimeOutManager.
     */
    val trackRequests: MutableMap<String, AdBreakRequestTimeOutManager> = LinkedHashMap()
    /**
     * Holds refIds whose next result must be swallowed. The first callback that finds its refId
     * here removes it and returns without notifying the listener, so each entry filters one
     * callback.
     */
    val cancelledRequests: MutableSet<String> = LinkedHashSet()

    /**
     * Holds only the newest request id. Earlier requests stay reachable through their own entries
     * in trackRequests.
     */
    var refId: String = ""

    private val skyhigh: SkyhighI
    private val adaptersFactory: AbstractAdaptersFactory

    /**
     * Stops the manager's timer before dropping it. An unknown refId does nothing, because of the
     * safe call and because removing an absent key is harmless.
     */
    private fun removeTrackRequest(refId: String) {
        trackRequests[refId]?.cancelTimer()
        trackRequests.remove(refId)
    }

    /**
     * A startTime of -1 means no tracked start was found, so the item keeps its default latencies.
     * Example: start 1000, now 1250 gives adResolutionLatencyMs 250.
     */
    private fun createBreakItem(startTime: Long,
                                adResolutionStats: AdResolutionStats): SapiBreakItem {
        val breakItem = SapiBreakItem.builder()
            .build()
        if (startTime != -1L) {
            breakItem.adResolutionLatencyMs = System.currentTimeMillis() - startTime
            breakItem.networkLatencyMs = adResolutionStats.networkLatencyMs
            breakItem.responseParseTimeMs = adResolutionStats.responseParseTimeMs
        }

        return breakItem
    }

    /**
     * Stamps the same three values onto every item of the break. A null item list skips the loop.
     */
    private fun applyLatencies(adResolutionLatency: Long,
                               sapiBreak: SapiBreak,
                               adResolutionStats: AdResolutionStats) {
        sapiBreak.getBreakItems()?.forEach {
            it.adResolutionLatencyMs = adResolutionLatency
            it.networkLatencyMs = adResolutionStats.networkLatencyMs
            it.responseParseTimeMs = adResolutionStats.responseParseTimeMs
        }
    }

    /**
     * Order matters: the processors and config are stored, then the client is created, then the
     * adapter for the config's bucket group is built and registered with this delegate as its
     * target.
     */
    init {
        vastEventProcessor = localVastEventProcessor //init Vast event processor here
        batsEventProcessor = localBatsEventProcessor //Init Bats here
        sapiMediaItemProviderConfig = localSapiMediaItemProviderConfig //init SapiMediaItemProviderConfig
        skyhigh = localSkyhighFactory.create()
        adaptersFactory =
            AbstractAdaptersFactory.createAdapters(localSapiMediaItemProviderConfig.getBucketGroup())
        skyhigh.addAdResolverListener(
            adaptersFactory.createAdapter(
                this,
                mediaItem
            )
        )
    }

    /**
     * Cancel resolve calls and timeout handlers
     */
    override fun cancel() {
        // Signals cancellation on each tracked request and then forgets them all.
        // cancelledRequests is left unchanged here.
        for (adBreakRequestTimeOutManager in trackRequests.values) {
            adBreakRequestTimeOutManager.cancelSignalAndTimer()
        }
        trackRequests.clear()
    }

    /**
     * Called when the ad resolver failed.
     *
     * @param refId     request id
     * @param errorInfo error info for the failure
     */
    override fun onErrorInfo(refId: String,
                             errorInfo: ErrorInfo,
                             adResolutionStats: AdResolutionStats) {
        // A cancelled request is silently consumed. Its refId is removed, so a second error for it
        // would be reported.
        if (cancelledRequests.contains(refId)) {
            cancelledRequests.remove(refId)
            return
        }
        adBreakResponseListener.onAdResolution(SapiBreakItem.builder()
            .build().also {
                it.refId = refId
                // Uses elapsed wall time while the request is still tracked (start 5000, now 5300
                // gives 300). Otherwise it falls back to the network latency from the stats.
                it.adResolutionLatencyMs = trackRequests[refId]?.let { manager ->
                    System.currentTimeMillis() - manager.adResolutionStartTimeForSkyhigh
                } ?: adResolutionStats.networkLatencyMs
                it.networkLatencyMs = adResolutionStats.networkLatencyMs
                it.responseParseTimeMs = adResolutionStats.responseParseTimeMs
            }, errorInfo.errorCode, errorInfo.errorMessage)
        // Removal comes after the latency calculation because that calculation reads this entry.
        // The null break then tells the listener that no ads are available.
        removeTrackRequest(refId)
        adBreakResponseListener.onAdBreakAvailable(null)
    }

    override fun onHelperAvailable(refId: String, sapiBreakCreator: SapiBreakCreator, adResolutionStats: AdResolutionStats) {
        // Read before removeTrackRequest, which discards the manager holding the start time. An
        // untracked refId yields -1.
        val adResolutionStartTimeForSkyhigh = trackRequests[refId]?.adResolutionStartTimeForSkyhigh ?: -1
        removeTrackRequest(refId)
        // Checked after removal, so the tracking entry is dropped even for a cancelled request.
        if (cancelledRequests.contains(refId)) {
            cancelledRequests.remove(refId)
            return
        }
        // Takes the break with its items logically merged. This is the break that is stamped and
        // sent to the listener.
        val sapiBreak: SapiBreak = sapiBreakCreator.getSapiBreakWithLogicallyMergedBreakItems()

        // Latencies are applied only when a real start time was found.
        if (adResolutionStartTimeForSkyhigh != -1.toLong()) {
            applyLatencies(System.currentTimeMillis() - adResolutionStartTimeForSkyhigh,
            sapiBreak,
            adResolutionStats)
        }

        // A null item list throws here because of !!. An empty list is reported as no break,
        // followed by a placeholder item with code 0 and an empty message.
        if (sapiBreak.getBreakItems()!!.isEmpty()) {
            Log.w(TAG, "BreakItem not present in happy flow, possibly a parse error")
            adBreakResponseListener.onAdBreakAvailable(null)
            adBreakResponseListener.onAdResolution(createBreakItem(adResolutionStartTimeForSkyhigh, adResolutionStats), 0, "")
        } else {
            adBreakResponseListener.onAdBreakAvailable(sapiBreak)
            // Only the first item is passed to onAdResolution, although the whole break went to
            // onAdBreakAvailable.
            sapiBreak.getBreakItems()?.get(0)?.let {
                adBreakResponseListener.onAdResolution(it, 0, "")
            }
        }
    }

    /**
     * Same flow as onHelperAvailable, step for step, but driven by a SapiBreakCreatorV1.
     */
    override fun onHelperAvailableV1(refId: String,
                                     sapiBreakCreator: SapiBreakCreatorV1,
                                     adResolutionStats: AdResolutionStats) {
        val adResolutionStartTimeForSkyhigh = trackRequests[refId]?.adResolutionStartTimeForSkyhigh ?: -1
        removeTrackRequest(refId)
        if (cancelledRequests.contains(refId)) {
            cancelledRequests.remove(refId)
            return
        }
        val sapiBreak: SapiBreak = sapiBreakCreator.getSapiBreakWithLogicallyMergedBreakItems()

        if (adResolutionStartTimeForSkyhigh != -1.toLong()) {
            applyLatencies(System.currentTimeMillis() - adResolutionStartTimeForSkyhigh,
                    sapiBreak,
                    adResolutionStats)
        }

        if (sapiBreak.getBreakItems()!!.isEmpty()) {
            Log.w(TAG, "BreakItem not present in happy flow, possibly a parse error")
            adBreakResponseListener.onAdBreakAvailable(null)
            adBreakResponseListener.onAdResolution(createBreakItem(adResolutionStartTimeForSkyhigh, adResolutionStats), 0, "")
        } else {
            adBreakResponseListener.onAdBreakAvailable(sapiBreak)
            sapiBreak.getBreakItems()?.get(0)?.let {
                adBreakResponseListener.onAdResolution(it, 0, "")
            }
        }
    }

    /**
     * The listener stored here is shared by all later callbacks, so a second call redirects
     * results of earlier pending requests to the new listener.
     */
    @SuppressLint("CheckResult")
    override fun getAdBreak(mediaItem: T, responseListener: AdBreakResponseListener<Break<*>>) {
        this.mediaItem = mediaItem
        adBreakResponseListener = responseListener
        // A fresh UUID per call keeps tracking and cancellation entries of concurrent requests
        // apart.
        refId = UUID.randomUUID().toString()

        // Taken before the client call, so the reported resolution latency includes the time spent
        // preparing the request.
        val requestTime = System.currentTimeMillis()
        // The position is always PREROLL. The returned signal is passed to the timeout manager so
        // that the request can be cancelled later.
        val cancellationSignal =
            skyhigh.prepareAndMayResolveAdBreaks(refId,
                mediaItem.vrm.toString(),
                AdPosition.PREROLL,
                mediaItem.experienceName.toString(),
                mediaItem.containerHeight,
                mediaItem.containerWidth)
        // The listener learns of the request through a placeholder item that carries only the
        // refId.
        responseListener.onAdRequest(SapiBreakItem.builder().build().also { it.refId = refId }, AdPosition.PREROLL)

        val adBreakRequestTimeOutManager = AdBreakRequestTimeOutManager(refId,
                cancellationSignal,
                adBreakResponseListener,
                trackRequests,
                cancelledRequests,
                requestTime,
                sapiMediaItemProviderConfig.getTimeoutDurationMs())
        // Storing the manager under refId lets the callbacks compute latency from it and lets
        // cancel() reach it.
        trackRequests[refId] = adBreakRequestTimeOutManager
    }

    override fun setAdBreakEventListener(adBreakEventListener: AdBreakEventListener) {
        // Ad break events are not handled by this delegate.
    }
    companion object {
        private const val TAG = "SkyHighAdsDelegate"
        const val TIME_END_OF_SOURCE = Long.MIN_VALUE
        const val DEFAULT_SKIP_OFFSET = -1f

        /**
         * Set from the testingSkyhighFactory getter, which builds a new anonymous factory on each
         * access. It can be reassigned before constructing a delegate.
         */
        var skyhighFactory: SkyhighFactory = testingSkyhighFactory

        /**
         * Must be assigned before a delegate is built with its default arguments.
         */
        lateinit var vastEventProcessor: VastEventProcessor

        lateinit var batsEventProcessor: BatsEventProcessor

        /**
         * Calls getInstance on every read rather than caching the result.
         */
        val sapiConfig: SapiMediaItemProviderConfig
            get() = SapiMediaItemProviderConfig.getInstance()

        val testingSkyhighFactory: SkyhighFactory
            get() = object : SkyhighFactory {
                override fun create(): Skyhigh {
                    // Both endpoints come from the shared config at the time create() runs.
                    val thunderballConfig =
                        ThunderballConfig(sapiConfig.getThunderballAdsEndpoint(), sapiConfig.getThunderballAdbreaksEndpoint())

                    val resolver = ThunderballAdResolverV1(thunderballConfig, DefaultNetworkService(Application()))

                    val cookieHeader: MutableMap<String, String> = mutableMapOf()
                    // Fills the config's user-agent template with OS release, model and device,
                    // joined by "; " (release 14, model M and device D give "14; M; D"). It then
                    // adds "Mobile" on smartphones and an empty string otherwise.
                    val userAgent = String.format(sapiConfig.getNewSapiUserAgent(),
                            Build.VERSION.RELEASE + "; " + Build.MODEL + "; " +
                                    Build.DEVICE, if (sapiConfig.isSmartPhone) "Mobile" else "")

                    // Both entries go into one header map that the ClientConfig sends with
                    // requests.
                    cookieHeader.put("Cookie", sapiConfig.getCookieHeader())
                    cookieHeader.put("User-Agent", userAgent)
                    val clientConfig = ClientConfig(
                            cookieHeader,
                            "8.13.2",
                            "8.13.2",
                            sapiConfig.getSite(),
                            "android",
                            sapiConfig.getRegion(),
                            sapiConfig.getDevType(),
                            "",
                            "site")
                    // Each create() call returns a new client with its own resolver, built from
                    // the values read above.
                    return Skyhigh(clientConfig, resolver)
                }
            }
    }
}
