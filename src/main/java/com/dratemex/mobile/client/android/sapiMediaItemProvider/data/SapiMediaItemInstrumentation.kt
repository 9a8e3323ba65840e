package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemInstrumentation
import kotlinx.parcelize.Parcelize

/** Instrumentation a media item carries into its analytics: ids of the page, playlist and request, and custom values. */
@Parcelize
data class SapiMediaItemInstrumentation(
    val paId: String? = null,
    val playlistSection: String? = null,
    val playlistUuid: String? = null,
    val requestId: String? = null,
    val roomId: String? = null,
    val videoReqType: String? = null,
    val customAnalytics: Map<String, String>? = null
) : MediaItemInstrumentation {

    /** Only the page's additional tracking values, kept as the custom analytics. */
    constructor(additionalTrackingdata: Map<String, String>?) : this(customAnalytics = additionalTrackingdata)

    companion object {
        /** Only the page's additional parameters, kept as the custom analytics. */
        operator fun invoke(additionalParams: Map<String, String>?): SapiMediaItemInstrumentation =
            SapiMediaItemInstrumentation(customAnalytics = additionalParams)
    }
}
