/*
 * Lazily builds a single StreamProviderHelper on the application context. The synchronized getter
 * keeps two threads from each creating one.
 */
package com.yahoo.mobile.client.android.newsabu.io.factory;

import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;

/**
 * Hands out the one StreamProviderHelper of the app (the cache in StreamProvider's database).
 */
public final class ContentProviderFactory {

    private static StreamProviderHelper contentProvider;

    private ContentProviderFactory() {
    }

    /**
     * Every caller gets the same instance, created on the first call.
     */
    public static synchronized StreamProviderHelper getContentProvider() {
        if (contentProvider == null) {
            contentProvider = new StreamProviderHelper(HomerunApplication.getAppContext());
        }
        return contentProvider;
    }
}
