// Stand-in for the Flurry ads SDK's YahooNativeAd (one fetched ad response: its native units by ad unit section).
package com.flurry.android.internal

class YahooNativeAd(val adUnitsMap: Map<String, List<YahooNativeAdUnit>>)
