package com.yahoo.mobile.client.android.newsabu.fragment.controller;

import com.yahoo.mobile.client.android.newsabu.fragment.IStreamControl;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;

/**
 * The host of the category pages (a parent fragment or the activity): pages register at their
 * position while attached, and read the host's current category and header state.
 */
public interface StreamFragmentController {

    void streamAttach(IStreamControl stream, int position);

    void streamDetach(int position);

    String getCurrentCategoryId();

    boolean isHeaderHiding();

    int getHeaderHeight();

    void showActionBar();

    /** A page was pulled to refresh. */
    void onPullToRefresh();

    /** The user picked a stream style (card or list) on a page: every page takes it. */
    void notifyStreamStyleChanged(int style);

    /** A sub-category label of a page's header was tapped: its stream opens. */
    void onSubCategoryClicked(Category category);

    /** An "everyday" shortcut was tapped: the everyday cards page opens. */
    void goToEveryDayHome(String data);
}
