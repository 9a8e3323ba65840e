// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids
// and no native ad is ever made; the click handlers of a registered view only tell the listener.
package org.prebid.mobile;

import android.view.View;

public class PrebidNativeAd {

    /** Click on a registered view: the listener is told of the click. */
    public static void a(PrebidNativeAd ad, PrebidNativeAdEventListener listener, View view) {
        click(listener);
    }

    /** Click on a registered view: the listener is told of the click. */
    public static void b(PrebidNativeAd ad, PrebidNativeAdEventListener listener, View view) {
        click(listener);
    }

    /** Click on a registered view: the listener is told of the click. */
    public static void c(PrebidNativeAd ad, PrebidNativeAdEventListener listener, View view) {
        click(listener);
    }

    private static void click(PrebidNativeAdEventListener listener) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
