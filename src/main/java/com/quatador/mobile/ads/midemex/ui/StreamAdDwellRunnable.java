/*
 * Runs the placement's visible-impression check on the handler's thread and keeps repeating it.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.os.Handler;

/**
 * Runnable to track dwell for stream views.
 */
public final class StreamAdDwellRunnable implements Runnable {
  public final StreamAdPlacement placement;
  public final long[] timestamps;
  public final boolean[] visibilityFlags;
  public final Handler handler;

  public StreamAdDwellRunnable(StreamAdPlacement placement, long[] timestamps, boolean[] visibilityFlags, Handler handler) {
    this.placement = placement;
    this.timestamps = timestamps;
    this.visibilityFlags = visibilityFlags;
    this.handler = handler;
  }

  @Override
  public void run() {
    StreamAdPlacement.trackVisibleImpression(placement, timestamps, visibilityFlags);
    // Reposting itself with a 100 ms delay makes the check repeat about ten times a second until
    // its callbacks are removed.
    handler.postDelayed(this, 100);
  }
}
