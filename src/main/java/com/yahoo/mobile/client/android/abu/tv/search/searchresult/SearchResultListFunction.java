package com.yahoo.mobile.client.android.abu.tv.search.searchresult;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that hands a list of adapter items, together with the view model and fragment captured
 * at construction, to a static fragment helper. The constructor takes the view model first, but
 * the helper takes the fragment first.
 */
public final class SearchResultListFunction implements Function1 {

    public final SearchResultFragment fragment;
    public final SearchResultViewModel viewModel;

    public SearchResultListFunction(SearchResultViewModel vm, SearchResultFragment frag) {
        this.fragment = frag;
        this.viewModel = vm;
    }

    @Override
    public final Object invoke(Object p) {
        List adapterItems = (List) p;
        return SearchResultFragment.submitAdapterItems(this.fragment, this.viewModel, adapterItems);
    }
}
