// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile;

/** Told of a Prebid native ad's clicks, impressions and expiry. */
public interface PrebidNativeAdEventListener {
    void onAdClicked();

    void onAdImpression();

    void onAdExpired();
}
