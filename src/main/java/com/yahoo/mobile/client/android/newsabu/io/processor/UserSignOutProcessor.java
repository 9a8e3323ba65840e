package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;

/**
 * After the user signs out, drops what the cache holds for that user: the saved (bookmarked)
 * articles. Streams and categories are not the user's and stay.
 */
public class UserSignOutProcessor extends Processor {

    @Override
    public void process(Context context, Intent intent) {
        ContentProviderFactory.getContentProvider().clearBookmarks();
    }
}
