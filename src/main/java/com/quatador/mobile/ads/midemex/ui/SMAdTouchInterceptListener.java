/*
 * Keeps the parent chain from intercepting the current gesture, then lets the view process the
 * touch itself.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * OnTouchListener for tapping on SMAd
 */
public final class SMAdTouchInterceptListener implements View.OnTouchListener {

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The view must be attached, because getParent() is used without a null check.
    v.getParent().requestDisallowInterceptTouchEvent(true);
    return v.onTouchEvent(event);
  }
}
