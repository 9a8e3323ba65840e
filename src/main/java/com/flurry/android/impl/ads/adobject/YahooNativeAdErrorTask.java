/*
 * Reports an error to the listener of the held native ad when run, passing the ad together with
 * the numeric id of the state event's error code.
 */
package com.flurry.android.impl.ads.adobject;

import com.flurry.android.impl.ads.AdStateEvent;

/** Yahoo native ad error task. */
public final class YahooNativeAdErrorTask implements Runnable {
    public final YahooNativeAdImpl nativeAd;

    public final AdStateEvent errorEvent;

    public YahooNativeAdErrorTask(YahooNativeAdImpl yahooNativeAd, AdStateEvent stateEvent) {
        nativeAd = yahooNativeAd;
        errorEvent = stateEvent;
    }

    @Override
    public final void run() {
        nativeAd.nativeAdListener.onError(nativeAd, errorEvent.fErrorCode.getId());
    }
}
