package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.ExtentThunk
import behaviorgraph.Graph
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSetCollection

/**
 * LiveRamp IdSets loader, reads them from shared preferences and caches them in memory.
 *
 * 1. Get data from shared preferences.
 * 2. Decode to [LiveRampIdSetCollection].
 * 3. Drop expired IdSets.
 * 4. Cache into [LiveRampExtent.cachedIdSets].
 * 5. [LiveRampExtent.cachedIdSetsChecked] prevents us from loading again.
 * 6. Nothing is loaded until [GlobalExtent.sdkInitialized] is true and the feature is enabled.
 */
class LiveRampIdSetLoader(
    val globalExtent: GlobalExtent,
    val liveRampExtent: LiveRampExtent,
    val graph: Graph
) : ExtentThunk<LiveRampExtent> {

    override fun invoke(liveRampExtentRaw: LiveRampExtent) {
        if (!globalExtent.sdkInitialized.value()) {
            return
        }

        if (!liveRampExtent.featureEnabled.value()) {
            return
        }

        // Loading happens once, because every outcome below sets this flag, including missing data
        // and a null decode.
        val cacheChecked = liveRampExtent.cachedIdSetsChecked
        if (cacheChecked.value()) {
            return
        }

        when (val serializedData =
            Global.instance.getSharedPreferences()?.getString("com.yahoo.axidManager.lr", null)) {
            // No cached value, mark done
            null -> cacheChecked.update(true)
            else ->
                when (val collection =
                    Gson().fromJson(serializedData, LiveRampIdSetCollection::class.java)) {
                    // Nothing decoded, mark done
                    null -> cacheChecked.update(true)
                    else -> {
                        // An IdSet is kept while issuedAt plus validityPeriod is after now. Issued
                        // at 1000 with a period of 500, it is dropped from 1500 on. Without a
                        // current event, the wall clock is used.
                        val validityPeriod = liveRampExtent.envelopesExpirationTime.value()
                        collection.idSets = collection.idSets
                            .filter {
                                it.value.issuedAt + validityPeriod >
                                    (graph.currentEvent?.timestamp ?: System.currentTimeMillis())
                            }
                            .let { HashMap(it) }

                        // The flag is set only after the filtered collection is cached.
                        liveRampExtent.cachedIdSets.update(collection)
                        cacheChecked.update(true)
                    }
                }
        }
    }
}
