/*
 * Passes each tap on to the placement's current ad as a click; that ad must be set, since it is
 * used without a null check.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

/**
 * OnClickListener for SMAd
 */
public final class SMAdClickListener implements View.OnClickListener{
  public final SMAdPlacement placement;

  public SMAdClickListener(SMAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View v) {
    placement.mCurrentSMAd.notifyClicked();
  }
}
