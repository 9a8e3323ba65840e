// Stand-in for the Flurry ads SDK's YahooNativeAdUnitImpl (the SDK's own native ad unit, with its ad object id).
package com.flurry.android.impl.ads.internal

import com.flurry.android.internal.YahooNativeAdUnit

abstract class YahooNativeAdUnitImpl : YahooNativeAdUnit {
    /** The SDK's id of the ad object this unit was built from. */
    abstract val adObjectId: Int
}
