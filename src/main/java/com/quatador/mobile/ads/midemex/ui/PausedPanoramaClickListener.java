package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.panorama.Panorama;

/**
 * OnClickListener of a panorama that pausePlaybackIfHidden paused: a tap resumes it, giving the
 * image its panorama click and touch handling back and letting the gyro drive it again.
 */
public final class PausedPanoramaClickListener implements View.OnClickListener {
  public final SMAdPlacement placement;

  public PausedPanoramaClickListener(SMAdPlacement placement) {
    this.placement = placement;
  }

  @Override
  public void onClick(View v) {
    Panorama pano = placement.panorama;
    if (pano == null || placement.panoImageView == null) {
      return;
    }
    placement.panoImageView.setOnClickListener(pano.getPanoClickListener());
    placement.panoImageView.setOnTouchListener(pano.getPanoTouchListener());
    pano.getGyroListener().setPaused(false);
  }
}
