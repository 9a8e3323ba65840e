/*
 * Assembles one CommonSapiBatsData record of shared ad-event fields from a
 * CommonSapiDataBuilderInputs bundle. Most values are read straight off the inputs, and the rest
 * come from the bundle's media item and break item. The player size is the only value chosen here,
 * and two more come from MediaItemPalUtil helpers applied to the media item. The builder holds
 * nothing but the inputs it is given, so build can be called more than once.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.MediaItemPalUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.CommonSapiDataBuilderInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData

@InternalApi
class CommonSapiBatsDataBuilder(
        val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {
    /**
     * Resolves the player size first, then fills every field. An inputs size of width -1 and
     * height -1 is replaced by the media item's container dimensions. Width -1 with height 300 is
     * kept as it is, because only the pair of -1 values triggers the fallback.
     */
    fun build(): CommonSapiBatsData {
        val mediaItem = commonSapiDataBuilderInputs.mediaItem
        // The break item supplies the OM init info, refId, taken flag and rCode passed below.
        val breakItem = commonSapiDataBuilderInputs.breakItem
        // Falls back to the media item's container size only when both dimensions are unset
        val playerSize = commonSapiDataBuilderInputs.playerSize
            .takeUnless { it.width == -1L && it.height == -1L }
            ?: mediaItem.run { PlayerDimensions(containerHeight, containerWidth) }

        // Arguments are positional, so their order must match the CommonSapiBatsData constructor's
        // parameter order. Moving, adding or removing one silently shifts every later field of the
        // same type.
        return CommonSapiBatsData(
                commonSapiDataBuilderInputs.videoPlayerEventTag,
                commonSapiDataBuilderInputs.videoPlayerPlaybackEventTag,
                commonSapiDataBuilderInputs.videoSessionId,
                commonSapiDataBuilderInputs.playerSessionId,
                commonSapiDataBuilderInputs.spaceId,
                commonSapiDataBuilderInputs.site,
                commonSapiDataBuilderInputs.region,
                commonSapiDataBuilderInputs.source,
                commonSapiDataBuilderInputs.playerRendererType,
                commonSapiDataBuilderInputs.playerVersion,
                playerSize,
                commonSapiDataBuilderInputs.playerType,
                commonSapiDataBuilderInputs.playerLocation,
                commonSapiDataBuilderInputs.closedCaptionsAvailable,
                commonSapiDataBuilderInputs.bucketGroup,
                "yet to calculate",
                mediaItem.mediaItemIdentifier?.id,
                mediaItem.type,
                mediaItem.lmsId,
                mediaItem.experienceName,
                mediaItem.experienceBucket,
                MediaItemPalUtil.getNonceInitTimeMs(mediaItem),
                MediaItemPalUtil.getPalInit(mediaItem),
                commonSapiDataBuilderInputs.palInitErr,
                commonSapiDataBuilderInputs.om,
                commonSapiDataBuilderInputs.pal,
                breakItem.omInitInfo.omInit,
                breakItem.omInitInfo.omInitErr,
                commonSapiDataBuilderInputs.soundState,
                commonSapiDataBuilderInputs.auto,
                commonSapiDataBuilderInputs.randomValue,
                breakItem.refId,
                mediaItem.customAnalytics,
                commonSapiDataBuilderInputs.currentPlaylistPosition,
                breakItem.taken,
                breakItem.rCode,
                commonSapiDataBuilderInputs.captionSetting,
                commonSapiDataBuilderInputs.captionAvailable
        )
    }
}
