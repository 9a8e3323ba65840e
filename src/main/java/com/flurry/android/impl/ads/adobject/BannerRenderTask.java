/*
 * Renders a banner ad object when run: after ensureMainThread it promotes the ad's prepared ad,
 * lays the banner out with BannerLayout in the ad's own context, logs the result, and fires the
 * rendered state event.
 */
package com.flurry.android.impl.ads.adobject;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.GeneralUtil;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.util.AdStateEventUtil;
import com.flurry.android.impl.ads.views.BannerLayout;

/** Deferred render task for banner ads. */
public final class BannerRenderTask extends SafeRunnable {
    public final BannerAdObject adObject;

    public BannerRenderTask(BannerAdObject adObject) {
        this.adObject = adObject;
    }

    @Override
    public final void safeRun() {
        BannerAdObject adObject = this.adObject;

        GeneralUtil.ensureMainThread();

        // Promotion comes before layout, so layoutBanner works on the ad state as it is after
        // promotion, and the rendered event fires only after layout has returned.
        adObject.promotePreparedAd();

        BannerLayout.layoutBanner(adObject.getAdContext(), adObject);
        Flog.d("BannerAdObject", "BannerAdObject rendered: " + adObject);

        AdStateEventUtil.fireOnRendered(adObject);
    }
}
