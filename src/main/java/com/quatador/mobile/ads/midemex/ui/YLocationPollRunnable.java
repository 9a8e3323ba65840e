package com.quatador.mobile.ads.midemex.ui;

import android.view.View;

import com.quatador.mobile.ads.midemex.panorama.Panorama;
import com.quatador.mobile.ads.midemex.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.midemex.utils.MiscUtils;
import com.verizon.ads.vastcontroller.AdChoicesButton;

/**
 * Type 0 polls the placement's Y location on screen and pauses the panorama gyro while it moves;
 * any other type shows the AdChoices button
 */
public final class YLocationPollRunnable implements Runnable {
  public final int type;
  public final View target;

  /**
   * For type 0 the target must be an SMAdPlacement; otherwise it must be an AdChoicesButton.
   */
  public YLocationPollRunnable(View target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public void run() {
    switch (type){
      case 0:
        SMAdPlacement localTarget = (SMAdPlacement) target;
        int tlc = MiscUtils.getYLocationOnScreen(localTarget), previousRatio = (int) localTarget.lastRatio;

        //If the gyro is actively being dragged, do not change the pause state of the gyro
        Panorama localPanorama = localTarget.panorama;
        if(localPanorama != null) {
          if(!localPanorama.isInTouchMode()) {
            SMTouchPointImageView tempImageView = localTarget.panoImageView;
            if(tempImageView != null && !tempImageView.isInHotspotMode()) {
              // Unchanged Y since the last poll resumes the gyro, while movement pauses it. For
              // example, 300 then 280 pauses; 280 again resumes.
              if(previousRatio == tlc) {
                localTarget.pendingFlag = false;
              } else {
                localTarget.pendingFlag = true;
              }
              localTarget.panorama.getGyroListener().setPaused(localTarget.pendingFlag);
            }
          }
        }
        // Updated even when the gyro was left untouched, so movement during touch or hotspot mode
        // is not counted on the next poll.
        localTarget.lastRatio = tlc;
        // Each pass schedules a new instance 200 ms later. Removing an earlier instance from the
        // handler does not stop the poll.
        YLocationPollRunnable nextRunnable = new YLocationPollRunnable(localTarget, 0);
        localTarget.handler.postDelayed(nextRunnable, 200);
        break;
      default:
        ((AdChoicesButton) target).setVisibility(View.VISIBLE);
        break;

    }
  }
}
