/*
 * Wraps a list of native ad units as one stream item, with an identity string built from every
 * ad's id.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata

import com.flurry.android.internal.YahooNativeAdUnit

class VideoStreamAdCarouselData(val ads: List<YahooNativeAdUnit>) : VideoStreamAdapterData() {
    override val adapterDataId: String
        get() {
            return "VideoStreamAdCarouselData:${ads.map { it.id }}}"
        }
}
