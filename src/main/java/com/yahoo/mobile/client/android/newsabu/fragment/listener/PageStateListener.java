package com.yahoo.mobile.client.android.newsabu.fragment.listener;

/**
 * A page of a pager (article, video, stream) told when it becomes the shown page, when it leaves,
 * and when the pager's scroll state changes.
 */
public interface PageStateListener {

    void onPageScrollStateChanged(int state);

    void onPageScrolledIn();

    void onPageScrolledOut();
}
