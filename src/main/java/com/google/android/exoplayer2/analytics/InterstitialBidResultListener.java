/*
 * Holds three objects used in two roles. As a ListenerSet event, they are cast to an event time, a
 * format and a decoder reuse evaluation and passed to an analytics helper. As a win-notifier
 * listener, they are the interstitial controller, bid response and ad unit configuration, used to
 * pick the ad format and start loading once the win notification finishes.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;

import org.prebid.mobile.api.data.AdFormat;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.display.InterstitialController;
import org.prebid.mobile.rendering.networking.WinNotifier;

public final class InterstitialBidResultListener implements ListenerSet.Event, WinNotifier.WinNotifierListener {
    public final Object controller;
    public final Object bidResponse;
    public final Object adUnitConfig;

    public InterstitialBidResultListener(Object controller, Object bidResponse, Object adUnitConfig) {
        this.controller = controller;
        this.bidResponse = bidResponse;
        this.adUnitConfig = adUnitConfig;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        DefaultAnalyticsCollector.Z((AnalyticsListener.EventTime) this.controller, (Format) this.bidResponse, (DecoderReuseEvaluation) this.adUnitConfig, analyticsListener);
    }

    @Override // org.prebid.mobile.rendering.networking.WinNotifier.WinNotifierListener
    public void onResult() {
        InterstitialController interstitialController = (InterstitialController) this.controller;
        interstitialController.getClass();
        BidResponse bidResponse = (BidResponse) this.bidResponse;
        bidResponse.getImpressionEventUrl();
        // A video bid maps to VAST and any other bid maps to INTERSTITIAL. The same value is
        // written on the controller and on the configuration.
        AdFormat adFormat = bidResponse.isVideo() ? AdFormat.VAST : AdFormat.INTERSTITIAL;
        interstitialController.c = adFormat;
        AdUnitConfiguration adUnitConfiguration = (AdUnitConfiguration) this.adUnitConfig;
        // The format is set before loadAd so that the load receives a configuration already
        // carrying it.
        adUnitConfiguration.setAdFormat(adFormat);
        interstitialController.a.loadAd(adUnitConfiguration, bidResponse);
    }
}
