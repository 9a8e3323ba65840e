/*
 * Sends a click on the full-screen video resize control to its ad. The Embrace click hook runs
 * first, and the ad's onResizeButtonClicked then performs the resize.
 */
package com.flurry.android.impl.ads.video.ads;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class FullScreenVideoResizeClickListener implements View.OnClickListener {
    public final FullScreenVideoAd ad;

    public FullScreenVideoResizeClickListener(FullScreenVideoAd ad) {
        this.ad = ad;

    }

    @Override
    public final void onClick(View v) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
        ad.onResizeButtonClicked();
    }
}
