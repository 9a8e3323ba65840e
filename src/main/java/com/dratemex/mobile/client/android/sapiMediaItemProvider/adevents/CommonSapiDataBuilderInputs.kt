/*
 * Gathers player, session, ad-break, media-item and playback-position values into one record that
 * satisfies CommonDataBuilderInputsI. It passes itself to CommonSapiBatsDataBuilder to produce
 * CommonSapiBatsData.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.api.CommonDataBuilderInputsI
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.CommonSapiBatsDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * playerType, playerVersion, site and spaceId are var, so they can be reassigned after
 * construction. Because this is a data class, equals, hashCode and copy cover every constructor
 * property, so reassigning one of them changes the hash of an instance already stored in a
 * hash-based collection.
 */
@InternalApi
data class CommonSapiDataBuilderInputs(
    override val closedCaptionsAvailable: Boolean,
    override var playerType: String,
    override val videoPlayerEventTag: String,
    override val videoPlayerPlaybackEventTag: String,
    override var playerVersion: String,
    override val playerRendererType: String,
    override val playerLocation: String,
    override val randomValue: Int,
    override var site: String,
    override val region: String,
    override val nonceManagerInitMs: Long,
    override val palInit: Int,
    override val palInitErr: String,
    override var spaceId: String,
    override val source: String,
    override val bucketGroup: BucketGroup,
    override val om: Int,
    override val pal: Int,
    override val videoSessionId: String,
    override val playerSessionId: String,
    override val soundState: String,
    override val auto: Boolean,
    override val mediaItem: SapiMediaItem,
    override val breakItem: SapiBreakItem,
    override val positionMs: Long,
    override val playerSize: PlayerDimensions,
    override val currentPlaylistPosition: Int,
    override val taken: Int,
    override val rCode: Int,
    override val captionAvailable: Int,
    override val captionSetting: Int
) : CommonDataBuilderInputsI {
    /**
     * Each call makes a new builder over this instance, so the result reflects the var properties
     * as they are when build is called, not when the object was created.
     */
    fun build(): CommonSapiBatsData {
        return CommonSapiBatsDataBuilder(this).build()
    }
}
