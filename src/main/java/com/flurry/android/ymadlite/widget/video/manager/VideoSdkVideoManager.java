/*
 * Implements the video manager contract without any playback. Each state query returns false or
 * null, the control methods do nothing, and only loadVideoAdView and play log a warning. Callers
 * can therefore hold this manager like any other but will never see a playing, paused, completed
 * or full-screen state.
 */
package com.flurry.android.ymadlite.widget.video.manager;

import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.impl.ads.core.log.Flog;

/**
 * No-op video manager: YVideoPlayer is deprecated and video ads are no longer supported.
 */
public final class VideoSdkVideoManager extends AbstractVideoManager {
    private static final String TAG = VideoSdkVideoManager.class.getSimpleName();

    public void loadVideoAdView(ViewGroup videoContainer, int skipOffsetInSeconds) {
        Flog.w(TAG, "no-op: YVideoPlayer is deprecated, video ads no longer supported");
    }

    public boolean playInFullScreen() {
        return false;
    }

    @Override
    public boolean inFullScreen() {
        return false;
    }

    @Override
    public View fullScreenContainer() {
        // Null is returned because no full-screen view is ever created.
        return null;
    }

    @Override
    public View fullScreenVideoContainer() {
        return null;
    }

    public boolean play() {
        Flog.w(TAG, "no-op: YVideoPlayer is deprecated, video ads no longer supported");
        // The false result tells the caller that playback did not start.
        return false;
    }

    public boolean replay() {
        return false;
    }

    public void seekTo(long millisecond) {

    }

    public void pause() {

    }

    public void saveVideoState() {

    }

    public boolean playing() {
        return false;
    }

    public boolean paused() {
        return false;
    }

    public boolean completed() {
        return false;
    }

    public void mute() {

    }

    public boolean isMuted() {
        return false;
    }

    public void unMute() {

    }

    public void setAudioEnabled(boolean enabled) {

    }

    public void destroy() {
        // This is the only method that calls the superclass, so AbstractVideoManager's own
        // teardown still runs.
        super.destroy();
    }

    public boolean inError() {
        return false;
    }
}
