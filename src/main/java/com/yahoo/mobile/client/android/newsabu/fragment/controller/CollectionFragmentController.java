package com.yahoo.mobile.client.android.newsabu.fragment.controller;

/**
 * The page (parent fragment or activity) that hosts the collection lists under its own action
 * bar: the lists pad themselves below it, report how far they have scrolled, and ask it to show
 * the bar again when their content is replaced.
 */
public interface CollectionFragmentController {

    /** Height in pixels of the host's action bar drawn over the lists. */
    int getActionBarHeight();

    /** Brings the action bar back into view. */
    void showActionBar();

    /** The list of page {@code pageIndex} is scrolled {@code scroll} pixels from its top. */
    void notifyScroll(int pageIndex, int scroll);
}
