package com.yahoo.mobile.client.android.newsabu.fragment.controller;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;

/**
 * Drives a page's video played by the app's own player, through its {@link ContentVideoManager}.
 */
public class ContentVideoPlayerController implements IVideoPlayerController {

    private final ContentVideoManager videoManager;

    public ContentVideoPlayerController(@NonNull ContentVideoManager videoManager) {
        this.videoManager = videoManager;
    }

    @Override
    public void play() {
        videoManager.playVideo();
    }

    @Override
    public void pause() {
        videoManager.pauseVideo();
    }

    /**
     * Releases the player and its container (kept while the video plays in picture-in-picture).
     */
    @Override
    public void destroy() {
        videoManager.unbindVideoContainer();
    }
}
