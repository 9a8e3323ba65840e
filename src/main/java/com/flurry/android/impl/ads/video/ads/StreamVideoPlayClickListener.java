/*
 * Starts or resumes a stream video ad when its play control is clicked. It first shows the video
 * and playback views, hides the preview, placeholder and play button, and requests a layout. It
 * then resumes from the current position or reports a first play.
 */
package com.flurry.android.impl.ads.video.ads;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class StreamVideoPlayClickListener implements View.OnClickListener {
    public final StreamVideoAd ad;

    public StreamVideoPlayClickListener(StreamVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onClick(View v) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
        ad.mVideoController.getVideoView().setVisibility(View.VISIBLE);
        ad.playbackView.setVisibility(View.VISIBLE);
        ad.previewView.setVisibility(View.INVISIBLE);
        ad.placeholderView.setVisibility(View.GONE);
        ad.hidePlayButton();
        ad.requestLayout();

        if (ad.getVideoPosition() > 0 || ad.shouldResume) {
            // Already started before: continue from the current position instead of starting over.
            ad.onResumeVideo(ad.getVideoPosition());
            // The pending-resume flag is cleared here, so a later click at position zero falls
            // through to the first-play branch.
            ad.shouldResume = false;
        } else {
            ad.playButtonClicked = true;
            ad.onPlayButtonClicked();
        }
    }
}
