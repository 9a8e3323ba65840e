/*
 * Turns a tap on the AdChoices icon into the info-icon-tapped telemetry event plus an icon-click
 * notice to the placement's current ad.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.models.SMAd;

/**
 * OnClickListener for tapping on AdChoicesIcon
 */
public final class AdPlacementInfoIconClickListener implements View.OnClickListener{
  public final SMAdPlacement placement;

  public AdPlacementInfoIconClickListener(SMAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View v) {
    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, null, true);
    SMAd ad = placement.mCurrentSMAd;
    // The null check lets the icon be tapped safely before an ad is loaded; only the telemetry
    // event is then recorded.
    if (ad != null) {
      ad.notifyAdIconClicked();
    }
  }
}
