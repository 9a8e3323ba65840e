/*
 * Runs the instrumentation hook for each click first. It then dispatches AD_CLICKED only while the
 * placement is in peek mode, so taps outside peek mode do nothing else.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Tracking listener
 */
public final class SMAdClickTrackingListener implements View.OnClickListener{
  public final SMAdPlacement placement;

  public SMAdClickTrackingListener(SMAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View v) {
    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
    if (placement.peekMode) {
      placement.dispatchAdEvent(SMAdPlacement.AdEvent.AD_CLICKED);
    }
  }
}
