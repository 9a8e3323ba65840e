/*
 * Stateless Function1 that maps one value by mode. Mode 0 maps a search video result through a
 * view-model helper, and mode 1 checks a stream adapter item through a follow-tab helper. Any
 * other mode parses a string through a video-model helper.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult;

import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideoKt;
import com.yahoo.mobile.client.android.abu.tv.search.model.SearchVideoResult;
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem;
import com.yahoo.mobile.client.android.newsabu.newstab.follow.FollowTabViewModel;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class SearchResultMapFunction implements Function1 {

    /**
     * Any value other than 0 or 1, for example 2 or -1, selects the string-parsing branch.
     */
    public final int mode;

    public SearchResultMapFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0:
                return SearchResultViewModel.mapSearchVideoResult((SearchVideoResult) p);
            case 1: {
                StreamAdapterItem item = (StreamAdapterItem) p;
                return FollowTabViewModel.isVideoOrStoryItemCheck(item);
            }
            default:
                return NCPVideoKt.parseString((String) p);
        }
    }
}
