/*
 * Converts ad data and stream content into adapter rows. Ad data becomes a carousel or a single
 * ad, chosen by its unit count. Stream content becomes a story row or a video row.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata

import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdUiData
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.parseToVideo

fun YahooNativeAdUiData.toProviderStreamAdapterData(): ProviderStreamAdapterData {
    // More than one unit gives a carousel and exactly one gives a single ad; for example, 3 units
    // give YmCarouselAd and 1 gives YmSingleAd.
    return if (adUnits.size > 1) {
        YmCarouselAd(adUnits)
    } else {
        // first() throws NoSuchElementException when adUnits is empty.
        YmSingleAd(adUnits.first())
    }
}

fun StreamContent.toStoryStreamAdapterData(): StoryStreamAdapterData {
    return StoryStreamAdapterData(this)
}

fun StreamContent.toVideoStreamAdapterData(): VideoStreamAdapterData {
    // Passes both the content and the Video parsed from it.
    return VideoStreamAdapterData(this, this.parseToVideo())
}
