/*
 * Starts the dwell runnable on the handler when the view is attached to a window, and stops it
 * when the view is detached.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.os.Handler;
import android.view.View;

/**
 * OnAttachStateChangeListener to handle attach and detach of views for dwell
 */
public final class DwellViewAttachListener implements View.OnAttachStateChangeListener {
  public final Handler handler;
  public final StreamAdDwellRunnable runnable;

  public DwellViewAttachListener(Handler handler, StreamAdDwellRunnable runnable) {
    this.handler = handler;
    this.runnable = runnable;
  }

  @Override
  public void onViewAttachedToWindow(View v) {
    handler.post(runnable);
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // The runnable reposts itself every 100 ms, so dropping its pending callbacks here is what
    // ends the repeating dwell checks.
    handler.removeCallbacks(runnable);
  }
}
