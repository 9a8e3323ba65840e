// Stand-in for the display ads SDK's InterstitialAdFactory: there is no ad server here, so every load ends in a "no fill" error.
package com.verizon.ads.interstitialplacement;

import android.content.Context;
import com.verizon.ads.ErrorInfo;

public class InterstitialAdFactory {
    public interface InterstitialAdFactoryListener {
        void onLoaded(InterstitialAdFactory factory, InterstitialAd interstitialAd);
        void onError(InterstitialAdFactory factory, ErrorInfo errorInfo);
    }

    private final String placementId;
    private final InterstitialAdFactoryListener listener;

    public InterstitialAdFactory(Context context, String placementId, InterstitialAdFactoryListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load(InterstitialAd.InterstitialAdListener interstitialAdListener) {
        listener.onError(this, new ErrorInfo(InterstitialAdFactory.class.getName(), "No fill for " + placementId, -1));
    }
}
