/*
 * Handles a tap on the ad card by choosing one of four paths from the constructor flags. Graphical
 * cards take precedence over pencil ads, and pencil ads over sponsored ads. The graphical path
 * selects the pager's current card, then notifies the click, dispatches AD_CLICKED and logs a
 * card-tap event. The pencil and sponsored paths only dispatch their own event. The default path
 * refreshes the params, notifies the click and dispatches AD_CLICKED.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quatador.mobile.ads.midemex.analytics.TrackingUtil;
import com.quatador.mobile.ads.midemex.models.GraphicalLargeCardAd;

import java.util.HashMap;

/**
 * OnClickListener for tapping on the ad-card
 */
public final class SMAdCardClickListener implements View.OnClickListener {
  public final SMAdPlacement placement;
  public final boolean isGraphicalCard;
  public final ViewPager viewPager;
  public final boolean isPencilAd;
  public final boolean isSponsoredAd;

  public SMAdCardClickListener(SMAdPlacement placement, boolean isThemeDark, boolean isGraphicalCard, ViewPager viewPager, boolean isPencilAd, boolean isSponsoredAd) {
    this.placement = placement;
    this.isGraphicalCard = isGraphicalCard;
    this.viewPager = viewPager;
    this.isPencilAd = isPencilAd;
    this.isSponsoredAd = isSponsoredAd;
  }

  @Override
  public void onClick(View v) {
    // The current ad must be a GraphicalLargeCardAd for this branch, or the cast below throws
    // ClassCastException.
    if (isGraphicalCard) {
      // handle graphical carousel card tap
      int selectedCardIndex = 0;
      // A null pager leaves the index at 0, so the first card is selected and logged.
      if (viewPager != null) {
        selectedCardIndex = viewPager.getCurrentItem();
      }
      // Update ad params and ad unit with the selected item
      ((GraphicalLargeCardAd) placement.mCurrentSMAd).updateAdParamsAndAdUnit(placement.mSMAdPlacementConfig, selectedCardIndex);
      placement.mCurrentSMAd.notifyClicked();
      // The event is dispatched after the ad is notified, so any placement listener runs once the
      // click has reached the ad.
      placement.dispatchAdEvent(SMAdPlacement.AdEvent.AD_CLICKED);
      HashMap<String, String> carouselAttributes = new HashMap<>();
      carouselAttributes.put("ad_id", placement.mCurrentSMAd.getCreativeId());
      carouselAttributes.put("card_index", String.valueOf(selectedCardIndex));
      TrackingUtil.logSponsorsMomentTelemetryEvent(TrackingUtil.SMAdEvents.GRAPHICAL_AD_CAROUSEL_CARD_TAP, carouselAttributes);
    } else if (isPencilAd) {
      // Pencil and sponsored taps do not update params or call notifyClicked; they only dispatch
      // their event.
      placement.dispatchAdEvent(SMAdPlacement.AdEvent.SPONSORED_PENCIL_AD_CLICKED);
    } else if (isSponsoredAd) {
      placement.dispatchAdEvent(SMAdPlacement.AdEvent.SPONSORED_AD_CLICKED);
    } else {
      // Params are refreshed before the ad is notified, so the click uses current values.
      placement.updateAdParams();
      placement.mCurrentSMAd.notifyClicked();
      placement.dispatchAdEvent(SMAdPlacement.AdEvent.AD_CLICKED);
    }
  }
}
