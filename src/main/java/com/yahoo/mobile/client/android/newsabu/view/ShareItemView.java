package com.yahoo.mobile.client.android.newsabu.view;

import androidx.fragment.app.FragmentManager;

/**
 * Sharing of content pages: a page that can be shared implements {@link Sharable}, and the
 * hosting pager's share button asks the current page to share itself.
 */
public class ShareItemView {

    private ShareItemView() {
    }

    public interface Sharable {
        /**
         * Shows this page's share sheet with the given fragment manager.
         */
        void onShare(FragmentManager fragmentManager);
    }
}
