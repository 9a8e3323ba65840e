// Stand-in for com.google.android.gms.ads.nativead.NativeAd (play-services-ads native ad; not served): no ad is ever loaded.
package com.google.android.gms.ads.nativead

abstract class NativeAd
