// Stand-in for the Flurry ads SDK's YahooNativeAdAsset (a named asset: a text or an image url).
package com.flurry.android.internal

open class YahooNativeAdAsset(val name: String, val value: String?)
