/*
 * Sends every touch on the ad view to the placement's gesture detector.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * OnTouchListener for ad view.
 */
public final class SMAdTouchForwardListener implements View.OnTouchListener{
  public final SMAdPlacement placement;
  public SMAdTouchForwardListener(SMAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    //Forward touch to gesture detector.
    placement.gestureDetector.onTouchEvent(event);
    // Returning true consumes each event, so the view's own click and touch handling never runs;
    // the detector alone reads the gesture.
    return true;
  }
}
