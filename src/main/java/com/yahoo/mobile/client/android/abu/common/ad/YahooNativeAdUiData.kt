package com.yahoo.mobile.client.android.abu.common.ad

import com.flurry.android.internal.YahooNativeAdUnit

/**
 * One ad slot of a stream: a single ad, or several shown as a carousel.
 */
open class YahooNativeAdUiData(val adUnits: List<YahooNativeAdUnit>)
