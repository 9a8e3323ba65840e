/*
 * Describes a video server media item and turns it into a SapiMediaItem through toMediaItem. Each
 * call builds a new item with the spec's uuid as its id, its audio-only flag, the experience name,
 * the instrumentation and a copy of the custom options.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.specs.MediaItemSpec
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation

/**
 * A media item of the video server: the item named by [spec], played in the experience
 * [experienceName], with [instrumentation] for its analytics.
 */
data class SapiMediaItemSpec(
    val spec: UUIDSpec,
    val experienceName: String = "",
    val instrumentation: SapiMediaItemInstrumentation? = null,
    val customOptions: Map<String, String> = emptyMap()
) : MediaItemSpec {

    override fun toMediaItem(): MediaItem<*, *, *, *, *, *> = SapiMediaItem().apply {
        mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(spec.uuid).build()
        isAudioOnly = spec.audioOnly
        // Inside apply, an unqualified experienceName refers to the item's own property, so this@
        // is needed to read the spec's value.
        experienceName = this@SapiMediaItemSpec.experienceName
        mediaItemInstrumentation = instrumentation
        // A HashMap copy, so changes to the item's map do not reach this spec's map.
        customOptionsMap = HashMap(customOptions)
    }
}
