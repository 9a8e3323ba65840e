/*
 * Tells the held native ad's listener, when run, that the ad was fetched.
 */
package com.flurry.android.impl.ads.adobject;

/** Yahoo native ad fetched task. */
public final class YahooNativeAdFetchedTask implements Runnable {
    public final YahooNativeAdImpl nativeAd;

    public YahooNativeAdFetchedTask(YahooNativeAdImpl yahooNativeAd) {
        nativeAd = yahooNativeAd;
    }

    @Override
    public final void run() {
        nativeAd.nativeAdListener.onFetched(nativeAd);
    }
}
