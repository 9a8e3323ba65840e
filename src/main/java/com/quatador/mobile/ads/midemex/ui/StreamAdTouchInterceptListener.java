/*
 * Stops ancestors from intercepting the gesture on a stream ad view and returns whatever the
 * view's own onTouchEvent returns.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * {@link View.OnTouchListener} implementation for stream ad
 */
public final class StreamAdTouchInterceptListener implements View.OnTouchListener {

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // getParent() is dereferenced directly, so the view needs a parent when touched.
    v.getParent().requestDisallowInterceptTouchEvent(true);
    return v.onTouchEvent(event);
  }
}
