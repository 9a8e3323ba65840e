package com.yahoo.mobile.client.android.newsabu.fragment;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.Map;

/**
 * Base of the newsabu content and TV pages: each page builds its arguments through its own
 * {@link ArgsBuilder}, so a pager can keep builders and create the pages when shown, and logs its
 * events under a space id.
 */
public class CommonFragment extends Fragment {

    /**
     * Collects a page's arguments; build() makes a new page holding them.
     */
    public abstract static class ArgsBuilder<T extends CommonFragment> {
        public abstract T build();
    }

    /**
     * Logs an event of this page under the given space id.
     */
    public void logEvent(long spaceId, String eventName, boolean userInteraction, Map<String, ?> params) {
        Yi13nUtils.logEvent(eventName, spaceId, userInteraction, params);
    }
}
