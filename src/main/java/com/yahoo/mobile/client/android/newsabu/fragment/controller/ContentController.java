package com.yahoo.mobile.client.android.newsabu.fragment.controller;

/**
 * The content pager that hosts content pages (articles, videos): its category colours and page
 * type, its action bar and comment count, and the events its pages report back.
 */
public interface ContentController {
    int getCategoryStartColor();

    int getCategoryEndColor();

    int getCategoryThemeColor();

    int getPageType();

    void notifyAddBookmark(String uuid);

    void notifyRemoveBookmark(String uuid);

    void notifyVideoPlaying(boolean playing);

    /**
     * The current page's scroll progress in pixels.
     */
    void notifyScroll(int progress);

    void setCommentsCount(int commentsCount);

    void setActionBarHide(boolean hide);
}
