/*
 * Carries the playback position in seconds at an ad click and maps it to the duration-watched
 * analytics key.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

@InternalApi
data class AdClickBatsData(val currentPositionS: Long) : BatsAdData {
    override fun toParamsMap() = mapOf(
            OathAdAnalytics.DURATION_WATCHED.key to currentPositionS
    )
}
