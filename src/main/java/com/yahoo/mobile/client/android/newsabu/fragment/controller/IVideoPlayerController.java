package com.yahoo.mobile.client.android.newsabu.fragment.controller;

/**
 * The video player of a page, driven by its fragment as the page is shown, hidden and closed.
 */
public interface IVideoPlayerController {
    void play();

    void pause();

    void destroy();
}
