/*
 * No-argument Function0 bound to one owner, whose mode selects the static hook that runs on it.
 * The hooks are a search control fragment's lazy value, the application's article initialisation,
 * finishing a content activity, and, for any mode above 2, a follow tab fragment's view-model
 * factory. Each branch casts the owner, so the owner must be the type that mode expects.
 */
package com.yahoo.mobile.client.android.abu.tv.search;

import android.content.ComponentCallbacks;

import com.yahoo.mobile.client.android.newsabu.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity;
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabFragment;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback whose body is selected by {@code mode}.
 */
public final class SearchComponentCallbackFunction implements Function0 {

    public final int mode;
    /**
     * Typed as ComponentCallbacks because Android fragments, the Application and activities all
     * implement it; each branch narrows it with a cast.
     */
    public final ComponentCallbacks callbacks;

    public SearchComponentCallbackFunction(ComponentCallbacks callbacks, int mode) {
        this.mode = mode;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return SearchControlFragment.createLazyValue((SearchControlFragment) callbacks);
            case 1:
                return HomerunApplication.runInitArticle((HomerunApplication) callbacks);
            case 2:
                return NewsContentActivity.finishActivity((NewsContentActivity) callbacks);
            default:
                return FollowTabFragment.createViewModelFactory((FollowTabFragment) callbacks);
        }
    }
}
