/*
 * Holds the auto-play and user-click latencies in milliseconds for a delivered ad.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

@InternalApi
data class AdDeliveredBatsData(
        val adAutoPlayLatencyMs: Long?,
        val adUserClickLatencyMs: Long?
) : BatsAdData {
    /**
     * Either latency may be null, and its entry is still present in the map with a null value
     * rather than left out.
     */
    override fun toParamsMap() = mapOf(
            OathAdAnalytics.AD_APL.key to adAutoPlayLatencyMs,
            OathAdAnalytics.AD_UCL.key to adUserClickLatencyMs
    )
}
