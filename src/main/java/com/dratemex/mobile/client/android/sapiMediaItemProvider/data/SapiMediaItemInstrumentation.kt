package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemInstrumentation
import kotlinx.parcelize.Parcelize

/** Instrumentation a media item carries into its analytics: ids of the page, playlist and request, and custom values. */
@Parcelize
data class SapiMediaItemInstrumentation(
    val paId: String?,
    val playlistSection: String?,
    val playlistUuid: String?,
    val requestId: String?,
    val roomId: String?,
    val videoReqType: String?,
    val customAnalytics: Map<String, String>?
) : MediaItemInstrumentation
