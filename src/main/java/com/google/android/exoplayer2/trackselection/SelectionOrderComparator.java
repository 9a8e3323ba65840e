/*
 * Orders items in one of two ways chosen at construction. Mode 0 compares Formats through
 * BaseTrackSelection.a. Any other mode compares strings by the integer before the first colon,
 * e.g. "3:x" against "10:y" gives -7.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

import java.util.Comparator;

public final class SelectionOrderComparator implements Comparator {
  public final int mode;

  public SelectionOrderComparator(int mode) {
    this.mode = mode;
  }

  @Override // java.util.Comparator
  public final int compare(Object first, Object second) {
    switch (this.mode) {
      case 0:
        return BaseTrackSelection.a((Format) first, (Format) second);
      default:
        String[] firstParts = ((String) first).split(":");
        String[] secondParts = ((String) second).split(":");
        return Integer.parseInt(firstParts[0]) - Integer.parseInt(secondParts[0]);
    }
  }
}
