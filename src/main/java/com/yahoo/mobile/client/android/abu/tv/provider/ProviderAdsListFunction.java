/*
 * Stateless Function1 that routes one argument to a static helper chosen by mode. Mode 0 checks
 * provider adapter data, mode 1 runs an ad-merger acceptance test, and mode 2 converts a follow
 * list to UUIDs. Any other mode maps a category.
 */
package com.yahoo.mobile.client.android.abu.tv.provider;

import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderStreamAdapterData;
import com.yahoo.mobile.client.android.abu.tv.tvstream.AdsMerger;
import com.yahoo.mobile.client.android.mbox.model.MboxCategory;
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabViewModel;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class ProviderAdsListFunction implements Function1 {

    /**
     * Values 0, 1 and 2 each have their own case, and any other value, including negatives, falls
     * to the default branch.
     */
    public final int mode;

    public ProviderAdsListFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0: {
                ProviderStreamAdapterData adapterData = (ProviderStreamAdapterData) p;
                return ProviderStreamViewModel.isStoryOrVideo(adapterData);
            }
            case 1: {
                // p is passed on without a cast, so the helper receives an argument of any type.
                return AdsMerger.alwaysAccept(p);
            }
            case 2: {
                // The raw List cast doesn't check element types; a wrong element type shows up
                // only inside the helper.
                List follow = (List) p;
                return FollowTabViewModel.FollowStreamLoader.toUuidList(follow);
            }
            default:
                return ((MboxCategory.Companion) null).mapCategory((MboxCategory) p);
        }
    }
}
