/*
 * Touch handling picks its behaviour from the type given at construction. With type 0 it keeps the
 * ad placement from intercepting the gesture and lets the view handle it. With any other type it
 * pauses the panorama's gyro while a finger is down and records where the touch began.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.MotionEvent;
import android.view.View;

import com.quatador.mobile.ads.midemex.panorama.Panorama;

/**
 * OnTouchListener for SMAdPlacement (type 0) or Panorama (any other type)
 */
public final class PanoramaSMTouchListener implements View.OnTouchListener {
  public final int type;
  public final Object target;

  public PanoramaSMTouchListener(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (type){
      // The target must be an SMAdPlacement here; the view's own onTouchEvent decides whether the
      // event is consumed.
      case 0:
        ((SMAdPlacement)target).requestDisallowInterceptTouchEvent(true);
        return v.onTouchEvent(event);

      default:
        Panorama tempTarget = (Panorama) target;
        // On finger down, the start point is stored and the gyro is paused, so dragging does not
        // fight the sensor.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          tempTarget.touchDownPoint[0] = event.getX();
          tempTarget.touchDownPoint[1] = event.getY();

          tempTarget.gyroListener.setPaused(true);
          tempTarget.inTouchMode = true;
        } else if((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) && !tempTarget.touchPointImageView.isInHotspotMode()) {
          tempTarget.gyroListener.setPaused(false);
          tempTarget.inTouchMode = false;
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // receives it.
        return false;
    }
  }
}
