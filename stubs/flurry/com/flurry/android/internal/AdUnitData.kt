// Stand-in for the Flurry ads SDK's ad unit data (the raw assets of one native unit).
package com.flurry.android.internal

import com.flurry.android.impl.ads.protocol.v14.NativeAsset

class AdUnitData(val nativeAdAssets: List<NativeAsset>?)
