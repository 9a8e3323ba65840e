/*
 * Handles a click on a stream video ad's more-info control. It flags the ad as clicked, fires the
 * more-info event, and has the ad controller close the ad on user engagement.
 */
package com.flurry.android.impl.ads.video.ads;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class StreamVideoMoreInfoClickListener implements View.OnClickListener {
    public final StreamVideoAd ad;

    public StreamVideoMoreInfoClickListener(StreamVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onClick(View v) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
        ad.moreInfoClicked = true;
        ad.onMoreInfoButtonClickedEvent();
        ad.adObject.getAdController().setShouldCloseAdOnUserEngagement(true);
    }
}
