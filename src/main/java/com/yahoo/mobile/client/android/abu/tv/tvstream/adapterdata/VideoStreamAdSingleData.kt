/*
 * Wraps a single native ad unit as one stream item, identified by that ad's id.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata

import com.flurry.android.internal.YahooNativeAdUnit

class VideoStreamAdSingleData(val ad: YahooNativeAdUnit) : VideoStreamAdapterData() {
    override val adapterDataId: String
        get() {
            return "VideoStreamAdSingleData:${ad.id}}"
        }
}
