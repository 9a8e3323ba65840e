/*
 * Replaces the placement's expanded view with a new one built in its container on every tap. A
 * layout id of 0 falls back to the default graphical expandable layout.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.R;

/**
 * OnClickListener for tapping on expand-icon
 */
public final class SMAdExpandClickListener implements View.OnClickListener{
  public final SMAdPlacement placement;
  public final int layoutId;

  public SMAdExpandClickListener(SMAdPlacement placement, int layoutId) {
    this.placement = placement;
    this.layoutId = layoutId;
  }

  @Override
  public void onClick(View v) {
    placement.expandedAdView = placement.expandAdInContainer(layoutId == 0 ? R.layout.graphical_expandable_ad_default : layoutId);
  }
}
