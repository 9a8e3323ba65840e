/*
 * invoke branches on type: 0 forwards event time and a string to DefaultAnalyticsCollector.b. Any
 * other type builds the extent's merged id set collection from the cached set or the previous
 * merge, plus each user's current id set, and schedules a saver when that changes. onAdReceived
 * and onMediaItemsAvailable ignore type and relay their arguments to the factory handler and the
 * repository.
 */
package com.google.android.exoplayer2.analytics

import android.os.Handler
import behaviorgraph.ExtentThunk
import com.google.android.exoplayer2.util.ListenerSet
import com.quatador.mobile.ads.yahooaxidmanager.GlobalExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampIdSetSaver
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSetCollection
import com.verizon.ads.AdSession
import com.verizon.ads.ErrorInfo
import com.verizon.ads.VASAds
import com.verizon.ads.inlineplacement.InlineAdFactory
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxRepository

// Type 0 forwards an analytics event; any other type merges the users' LiveRamp id sets.
class f0(
    @JvmField val owner: Any?,
    @JvmField val extra: Any?,
    @JvmField val type: Int
) : ListenerSet.Event<Any>,
    ExtentThunk<Any>,
    VASAds.AdRequestListener,
    MediaItemResponseListener {

    override fun invoke(listener: Any) {
        when(type) {
            0 -> DefaultAnalyticsCollector.b((owner as AnalyticsListener.EventTime), (extra as String), (listener as AnalyticsListener));
            else -> {
                listener as LiveRampExtent;
                var liveRamp = owner as LiveRampExtent;
                var globalExtent = extra as GlobalExtent;
                if(liveRamp.cachedIdSetsChecked.value()) {
                    var cachedValue: LiveRampIdSetCollection;
                    // On the pass right after the cache check, merging starts from the cached
                    // collection or an empty one. Later passes start from a copy of the last
                    // merged map, so the map held by idSets is not modified in place.
                    if(liveRamp.cachedIdSetsChecked.justUpdated()) {
                        cachedValue = liveRamp.cachedIdSets.value() ?: LiveRampIdSetCollection(HashMap())
                    } else {
                        var liveRampIdSets: LiveRampIdSetCollection? = liveRamp.idSets.value();
                        cachedValue = (liveRampIdSets?.let { liveRampIdSetCollection -> LiveRampIdSetCollection(HashMap(liveRampIdSetCollection.idSets)) }
                            ?: LiveRampIdSetCollection(HashMap()))
                    }
                    // Each user with a non-null idSet overwrites the entry under its guid, and
                    // entries for other guids stay. So with users A and B where only A holds a
                    // set, just A's key changes.
                    for(liveRampUser in liveRamp.users.value()) {
                        liveRampUser.idSet.value()?.let {
                            var key = liveRampUser.guid
                            cachedValue.idSets.put(key, it)
                        }
                    }
                    liveRamp.idSets.update(cachedValue)
                    // The saver side effect is queued only when idSets reports it was just
                    // updated.
                    if(liveRamp.idSets.justUpdated()) {
                        liveRamp.sideEffect(null, LiveRampIdSetSaver(globalExtent, liveRamp))
                    }
                }
            }
        }
    }

    override fun onAdReceived(session: AdSession?, errorInfo: ErrorInfo?, notify: Boolean) {
        val handler: Handler = (owner as InlineAdFactory).handler
        // Posts message code 4, carrying request, session, error and notify, to the factory's
        // handler rather than handling it here.
        handler.sendMessage(handler.obtainMessage(4, InlineAdFactory.AdReceivedMessage((extra as InlineAdFactory.AdRequest), session, errorInfo, notify)))
    }

    override fun onMediaItemsAvailable(mediaItems: MutableList<*>?) {
        mediaItems.let { safeMediaItems ->
            LightBoxRepository.onMediaItemsLoaded((owner as ArrayList<Any?>), (extra as MediaItemResponseListener), safeMediaItems)
        }
    }
}
