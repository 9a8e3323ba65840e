/*
 * Reruns the placement's visible-impression check on each scroll change of the watched view. It
 * passes along the placement and the arrays it was built with. The scroll offsets are ignored; a
 * scroll only triggers the check.
 */
package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.listener.helper.ListenScrollChangesHelper;

/**
 * {@link ListenScrollChangesHelper.OnScrollChangeListenerCompat} implementation to handle scroll change events for stream ad
 */
public final class StreamScrollChangeListener implements ListenScrollChangesHelper.OnScrollChangeListenerCompat {
  public final StreamAdPlacement placement;
  public final long[] timestamps;
  public final boolean[] visibilityFlags;

  public StreamScrollChangeListener(StreamAdPlacement placement, long[] timestamps, boolean[] visibilityFlags) {
    this.placement = placement;
    this.timestamps = timestamps;
    this.visibilityFlags = visibilityFlags;
  }

  @Override
  public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    // This is the same static call the dwell runnable makes every 100 ms, so scroll-driven and
    // timed checks use one routine.
    StreamAdPlacement.trackVisibleImpression(placement, timestamps, visibilityFlags);
  }
}
