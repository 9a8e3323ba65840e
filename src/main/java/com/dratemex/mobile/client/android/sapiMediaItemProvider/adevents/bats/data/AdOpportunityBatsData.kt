/*
 * Holds the ad initialization and resolution latencies in milliseconds for an ad opportunity
 * event.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

@InternalApi
data class AdOpportunityBatsData(
        val adInitializationLatencyMs: Long?,
        val adResolutionLatencyMs: Long?
) : BatsAdData {
    /**
     * Null latencies stay in the map as null-valued entries. The trailing comma after the last
     * pair is valid Kotlin and changes nothing.
     */
    override fun toParamsMap() = mapOf(
            OathAdAnalytics.AD_INITIALIZATION_LATENCY_MS.key to adInitializationLatencyMs,
            OathAdAnalytics.AD_RESOLUTION_LATENCY_MS.key to adResolutionLatencyMs,
    )
}
