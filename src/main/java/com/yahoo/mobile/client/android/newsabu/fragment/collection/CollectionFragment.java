package com.yahoo.mobile.client.android.newsabu.fragment.collection;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The "my" tab's collection page, which holds the collection lists (bookmarks, followed
 * channels...) as tabs. Callers that switch to it pass the tab to open through generateArgs.
 */
public class CollectionFragment extends Fragment {

    /**
     * Argument key of the tab index to open.
     */
    public static final String ARGS_TAB = "args_collection_tab";

    /**
     * Arguments that open the collection page on the given tab index.
     */
    public static Bundle generateArgs(int tab) {
        Bundle args = new Bundle();
        args.putInt(ARGS_TAB, tab);
        return args;
    }
}
