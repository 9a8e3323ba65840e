package com.yahoo.mobile.client.android.newsabu.video;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.pip.PipManager;

/**
 * PiP callbacks of one video, bound to the {@link ContentVideoManager} that plays it. The base
 * callbacks do nothing; subclasses override those they need and call super. The container flag
 * tells the manager whether its video container is still attached to a page (true until the page
 * unbinds during PiP). With "PiP after fullscreen" on, leaving fullscreen goes to PiP; the video
 * may then sit in a temporary root, and the root it came from is cached until it returns there.
 */
public abstract class VideoPipCallbackStub extends PipManager.CallbackStub {

    @Nullable
    private ContentVideoManager videoManager;
    private boolean containerAttached = true;
    private boolean toPipAfterFullscreen = false;
    @Nullable
    private ViewGroup originRoot;

    public VideoPipCallbackStub(String tag) {
        super(tag);
    }

    public void bindVideoManager(@Nullable ContentVideoManager manager) {
        this.videoManager = manager;
    }

    @Nullable
    public ContentVideoManager getVideoManager() {
        return videoManager;
    }

    public boolean isContainerAttached() {
        return containerAttached;
    }

    public void setContainerAttached(boolean attached) {
        this.containerAttached = attached;
    }

    public boolean isToPipAfterFullscreen() {
        return toPipAfterFullscreen;
    }

    public void enablePipAfterFullScreen(boolean enable) {
        this.toPipAfterFullscreen = enable;
    }

    /**
     * Moves the video container into the given root (e.g. a temporary full-window container). The
     * first move remembers the root the video came from, for returnToOriginRoot.
     */
    public void transferVideoToTempRoot(ViewGroup tempRoot) {
        if (videoManager != null) {
            if (originRoot == null) {
                originRoot = videoManager.getCurrentRoot();
            }
            videoManager.setRootView(tempRoot);
        }
    }

    /**
     * Moves the video back to the root it had before transferVideoToTempRoot, if any, and
     * forgets it.
     */
    public void returnToOriginRoot() {
        if (videoManager != null && originRoot != null) {
            videoManager.setRootView(originRoot);
        }
        originRoot = null;
    }

    /**
     * Forgets the remembered origin root, e.g. when a new page takes the video over.
     */
    public void clearRootCache() {
        originRoot = null;
    }

    @Override
    public void onClosedToLeft() {
    }

    @Override
    public void onClosedToRight() {
    }

    @Override
    public void onMaximized() {
    }

    @Override
    public void onMinimized() {
    }

    @Override
    public void onStartToMaximize() {
    }

    @Override
    public void onStartToMinimize() {
    }

    @Override
    public void onTargetViewHooked() {
    }

    @Override
    public void onTargetViewReleased(boolean isBackToContainer) {
    }

    @Override
    public void onTransitionOffsetChanged(float offset) {
    }
}
