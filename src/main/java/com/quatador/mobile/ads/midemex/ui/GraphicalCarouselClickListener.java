/*
 * Records a click on a stream ad. For a graphical carousel card, it reads the pager's current page
 * and points the ad's params and unit at that card. It then notifies the ad of the click and logs
 * a card-tap event with the creative id and card index. Any other ad only has its placement params
 * refreshed before the click is notified.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd;

import java.util.HashMap;

/**
 * {@link View.OnClickListener} implementation for carousel lite
 */

public final class GraphicalCarouselClickListener implements View.OnClickListener{
  public final StreamAdPlacement placement;
  public final boolean isGraphicalCard;
  public final ViewPager viewPager;

  public GraphicalCarouselClickListener(StreamAdPlacement placement, boolean isGraphicalCard, ViewPager viewPager) {
    this.placement = placement;
    this.isGraphicalCard = isGraphicalCard;
    this.viewPager = viewPager;
  }

  @Override
  public void onClick(View v) {
    // In this branch the current ad must be a GraphicalLargeCardAd, or the cast below throws
    // ClassCastException.
    if (isGraphicalCard) {
      // handle graphical carousel card tap
      int selectedCardIndex = 0;
      // Without a pager the index stays 0, so the first card is both used and reported.
      if (viewPager != null) {
        selectedCardIndex = viewPager.getCurrentItem();
      }
      // Update ad params and ad unit with the selected carousel-lite card item
      ((GraphicalLargeCardAd) placement.mCurrentSMAd).updateAdParamsAndAdUnit(placement.mSMAdPlacementConfig, selectedCardIndex);
      // The ad is switched to the selected card before notifyClicked, so the click is attributed
      // to that card.
      placement.mCurrentSMAd.notifyClicked();
      HashMap<String, String> carouselAttributes = new HashMap<>();
      carouselAttributes.put("ad_id", placement.mCurrentSMAd.getCreativeId());
      // The pager index is zero-based and is logged as a string; the third page gives "2".
      carouselAttributes.put("card_index", String.valueOf(selectedCardIndex));
      TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_TAP, carouselAttributes);
    } else {
      // The params are refreshed before the click is notified, and no telemetry event is logged on
      // this path.
      placement.updateAdParams();
      placement.mCurrentSMAd.notifyClicked();
    }
  }
}
