/*
 * Expands the ad inside its container on a tap and stores the returned view on the placement. A
 * layout id of 0 selects the default graphical expandable layout; any other id is used as given.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.R;

/**
 * OnClickListener for tapping on expand-button
 */
public final class SMAdExpandButtonListener implements View.OnClickListener{
  public final SMAdPlacement placement;
  public final int layoutId;

  public SMAdExpandButtonListener(SMAdPlacement placement, int layoutId) {
    this.placement = placement;
    this.layoutId = layoutId;
  }

  @Override
  public void onClick(View v) {
    placement.expandedAdView = placement.expandAdInContainer(layoutId == 0 ? R.layout.graphical_expandable_ad_default : layoutId);
  }
}
