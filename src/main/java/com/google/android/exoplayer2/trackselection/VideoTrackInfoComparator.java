/*
 * Orders video track infos by casting both arguments and delegating the comparison to
 * DefaultTrackSelector.VideoTrackInfo.a.
 */
package com.google.android.exoplayer2.trackselection;

import java.util.Comparator;

public final class VideoTrackInfoComparator implements Comparator {
  @Override // java.util.Comparator
  public final int compare(Object first, Object second) {
    return DefaultTrackSelector.VideoTrackInfo.a(
        (DefaultTrackSelector.VideoTrackInfo) first, (DefaultTrackSelector.VideoTrackInfo) second);
  }
}
