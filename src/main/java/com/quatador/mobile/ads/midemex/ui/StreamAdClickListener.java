/*
 * Turns a tap on a stream ad into a click notice to the placement's current ad, which must already
 * be set.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

/**
 * {@link View.OnClickListener} for stream ad
 */
public final class StreamAdClickListener implements View.OnClickListener{
  public final StreamAdPlacement placement;

  public StreamAdClickListener(StreamAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View v) {
    placement.mCurrentSMAd.notifyClicked();
  }
}
