// Stand-in for the display ads SDK's InterstitialAd (a full-screen ad; the stand-in never fills one).
package com.verizon.ads.interstitialplacement;

public class InterstitialAd {
    /** Ad events of an interstitial ad. */
    public interface InterstitialAdListener {
        default void onShown(InterstitialAd interstitialAd) { }
        default void onClosed(InterstitialAd interstitialAd) { }
        default void onClicked(InterstitialAd interstitialAd) { }
    }
}
