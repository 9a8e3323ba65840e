/*
 * Holds the watched ad durations in seconds at completion, both in total and since the last
 * reported event. It exposes them as a two-entry map keyed by OathAdAnalytics keys.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

@InternalApi
data class AdCompletedBatsData(
        val adWatchedDurationS: Long,
        val adWatchedDurationSinceLastEventS: Long
) : BatsAdData {
    override fun toParamsMap() = mapOf(
            OathAdAnalytics.DURATION_WATCHED.key to adWatchedDurationS,
            OathAdAnalytics.DURATION_WATCHED_SINCE_LAST_EVENT.key to adWatchedDurationSinceLastEventS
    )
}
