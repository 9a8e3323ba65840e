/*
 * Launches a takeover for an interstitial ad object when run: after ensureMainThread and promoting
 * the prepared ad, it asks the ad module singleton's launcher creator for a TakeoverAdLauncher
 * bound to the ad's context, then starts it.
 */
package com.flurry.android.impl.ads.adobject;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.util.GeneralUtil;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.views.TakeoverAdLauncher;

/** Deferred interstitial launch task. */
public final class InterstitialLaunchTask extends SafeRunnable {
    public final InterstitialAdObject adObject;

    public InterstitialLaunchTask(InterstitialAdObject adObject) {
        this.adObject = adObject;
    }

    @Override
    public final void safeRun() {
        GeneralUtil.ensureMainThread();
        adObject.promotePreparedAd();

        TakeoverAdLauncher takeoverAdLauncher = FlurryAdModuleInternal.getInstance()
                .getTakeoverAdLauncherCreator()
                .createTakeoverAdLauncher(adObject.getAdContext(), adObject);
        // A null launcher from the creator means nothing is launched; the task ends quietly, with
        // no event fired and no log written.
        if (takeoverAdLauncher != null) {
            takeoverAdLauncher.launchTakeover();
        }
    }
}
