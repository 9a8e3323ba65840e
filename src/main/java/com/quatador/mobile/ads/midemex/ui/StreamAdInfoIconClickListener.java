/*
 * Logs the info-icon-tapped telemetry event for a stream ad, then tells the placement's current ad
 * that its icon was clicked.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.models.SMAd;

/**
 * {@link View.OnClickListener} implementation which tracks clicks on info icon for stream ad
 */
public final class StreamAdInfoIconClickListener implements View.OnClickListener{
  public final StreamAdPlacement placement;

  public StreamAdInfoIconClickListener(StreamAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View view) {
    TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, null, true);
    SMAd ad = placement.mCurrentSMAd;
    // A stream placement with no ad loaded still records the telemetry event; the notification is
    // simply skipped.
    if (ad != null) {
      ad.notifyAdIconClicked();
    }
  }
}
