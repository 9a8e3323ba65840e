/*
 * Serves two unrelated callback roles with the same two stored objects, cast differently in each.
 * As a track-info factory, primary must be selector Parameters and secondary an int array, both
 * forwarded to DefaultTrackSelector.a. As a window-insets listener, primary must be a View and
 * secondary a CommentsPresenter, forwarded to applyWindowInsets. Each instance fits only the role
 * its constructor arguments match; calling the other method throws ClassCastException.
 */
package com.google.android.exoplayer2.trackselection;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.source.TrackGroup;
import com.yahoo.mobile.client.android.abu.common.comments.CommentsPresenter;

import java.util.List;

public final class TrackInfoInsetsAdapter
    implements DefaultTrackSelector.TrackInfo.Factory, OnApplyWindowInsetsListener {
  public final Object primary;
  public final Object secondary;

  public TrackInfoInsetsAdapter(Object primary, Object secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override // com.google.android.exoplayer2.trackselection.DefaultTrackSelector.TrackInfo.Factory
  public List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports) {
    return DefaultTrackSelector.a(
        (DefaultTrackSelector.Parameters) this.primary, (int[]) this.secondary, rendererIndex, trackGroup, formatSupports);
  }

  @Override // androidx.core.view.OnApplyWindowInsetsListener
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
    return CommentsPresenter.applyWindowInsets((View) this.primary, (CommentsPresenter) this.secondary, view, windowInsetsCompat);
  }
}
