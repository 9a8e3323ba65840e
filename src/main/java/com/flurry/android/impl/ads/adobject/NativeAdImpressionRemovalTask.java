/*
 * Detaches the tracking view from each impression rule of a native ad when run, logging once at
 * debug level first.
 */
package com.flurry.android.impl.ads.adobject;

import android.util.Log;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.viewability.StaticImpressionRule;

import java.util.List;

/** Removes impression tracking on native ad. */
public final class NativeAdImpressionRemovalTask extends SafeRunnable {
    public final NativeAdObject nativeAd;
    /**
     * Raw list: each element is cast to StaticImpressionRule inside the loop, so an element of any
     * other type throws ClassCastException partway through, after the earlier rules were already
     * detached.
     */
    public final List impressionRules;

    public NativeAdImpressionRemovalTask(NativeAdObject nativeAd, List impressionRules) {
        this.nativeAd = nativeAd;
        this.impressionRules = impressionRules;
    }

    @Override
    public final void safeRun() {
        Flog.p(Log.DEBUG, "NativeAdObject", "Remove impression tracking");
        for (Object obj : impressionRules) {
            StaticImpressionRule rule = (StaticImpressionRule) obj;
            rule.removeTrackingView();
        }
    }
}
