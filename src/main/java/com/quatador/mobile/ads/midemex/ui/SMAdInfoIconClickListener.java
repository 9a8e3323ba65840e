/*
 * Tracks info-icon taps by logging the info-icon-tapped telemetry event and then notifying the
 * placement's current ad of the icon click.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.models.SMAd;

/**
 * {@link View.OnClickListener} implementation which tracks clicks on info icon
 */
public final class SMAdInfoIconClickListener implements View.OnClickListener{
  public final SMAdPlacement placement;

  public SMAdInfoIconClickListener(SMAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View view) {
    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, null, true);
    SMAd ad = placement.mCurrentSMAd;
    // If no ad is set yet, the tap still produces the telemetry event; it just has no ad to
    // notify.
    if (ad != null) {
      ad.notifyAdIconClicked();
    }
  }
}
