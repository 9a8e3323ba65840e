/*
 * Reacts to an info-icon tap by first logging the info-icon-tapped telemetry event, then passing
 * the click on to the ad the placement currently shows.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.models.SMAd;

/**
 * {@link View.OnClickListener} implementation
 */
public final class AbstractPlacementInfoIconListener implements View.OnClickListener{
  public final SMAdPlacement placement;

  public AbstractPlacementInfoIconListener(SMAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View view) {
    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, null, true);
    SMAd ad = placement.mCurrentSMAd;
    // The ad is read once into a local and null-checked, so a tap before any ad is set only logs
    // telemetry.
    if (ad != null) {
      ad.notifyAdIconClicked();
    }
  }
}
