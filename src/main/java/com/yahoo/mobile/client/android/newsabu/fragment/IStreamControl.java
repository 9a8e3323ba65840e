package com.yahoo.mobile.client.android.newsabu.fragment;

import com.yahoo.mobile.client.android.newsabu.model.content.Category;

/**
 * A page of a category pager (a stream, the everyday cards): it knows its category and its position
 * among the pages, and hears when it scrolls in and out of view.
 */
public interface IStreamControl {

    Category getCategory();

    int getPositionInStreamControl();

    void setStreamCategory(Category category, int positionInControl);

    void onStreamScrolledIn();

    void onStreamScrolledOut();

    void onStreamScrollStateChanged(int state);
}
