/*
 * Packages three string error details for an ad error event into an analytics parameter map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

@InternalApi
data class AdErrorBatsData(
        val errorCode: String,
        val errorString: String,
        val mediaPlaybackErrorCode: String
): BatsAdData {
    /**
     * The declared Map<String, Any> return type compiles only because all three values are
     * non-null strings. Making any of them nullable would conflict with this signature.
     */
    override fun toParamsMap(): Map<String, Any> = mapOf(
            OathAdAnalytics.ERROR_CODE.key to errorCode,
            OathAdAnalytics.ERROR_STRING.key to errorString,
            OathAdAnalytics.MEDIA_PLAYBACK_ERROR_CODE.key to mediaPlaybackErrorCode
    )
}
