// Stand-in for the Millennial Media ads SDK's InterstitialAd (com.millennialmedia, not served by a registry): every load answers "no ad".
package com.millennialmedia;

import android.content.Context;

/**
 * Unlike the Millennial Media SDK, whose load fetches an ad from its servers so that show can put
 * it up full screen, this stub never holds an ad, so show throws MMException on every call.
 */
public class InterstitialAd {

    public final String placementId;
    private InterstitialListener listener;
    private boolean destroyed;

    private InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        if (!MMSDK.isInitialized()) {
            throw new MMException("Unable to create instance, SDK must be initialized first");
        }
        if (placementId == null) {
            throw new MMException("Unable to create instance, placement id is required");
        }
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /** Nothing is ever loaded here. */
    public boolean isReady() {
        return false;
    }

    /** No ad is served here: the load fails with no fill. */
    public void load(Context context, InterstitialAdMetadata metadata) {
        InterstitialListener l = listener;
        if (destroyed || l == null) {
            return;
        }
        l.onLoadFailed(this, new InterstitialErrorStatus(ErrorStatus.NO_FILL, "No ad available"));
    }

    public void show(Context context) throws MMException {
        throw new MMException("Unable to show interstitial, no ad is loaded");
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public static class InterstitialAdMetadata {
    }

    public static class InterstitialErrorStatus extends ErrorStatus {
        public InterstitialErrorStatus(int errorCode, String description) {
            super(errorCode, description);
        }
    }

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }
}
