/*
 * Wraps the name of the ad info stage reached as a single-entry map under the stage-reached
 * analytics key.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

@InternalApi
data class AdInfoStageReachedBatsData(
        val stageReached: String
): BatsAdData {
    override fun toParamsMap() = mapOf(
            OathAdAnalytics.STAGE_REACHED.key to stageReached
    )
}
