/*
 * Function1 whose mode selects one of four uses of target. Mode 0 passes a string to a provider
 * stream fragment and mode 1 passes a string to a category tab fragment. Mode 2 tests p against a
 * Class held in target, and any other mode passes an unboxed index to a news tab stream adapter.
 */
package com.yahoo.mobile.client.android.abu.tv.provider;

import com.yahoo.mobile.client.android.newsabu.newstab.adapter.NewsTabStreamAdapter;
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class ProviderDispatchFunction implements Function1 {

    public final int mode;
    public final Object target;

    public ProviderDispatchFunction(Object instanceHolder, int mode) {
        this.mode = mode;
        this.target = instanceHolder;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0: {
                String urlValue = (String) p;
                return ProviderStreamFragment.setToolbarTitle((ProviderStreamFragment) target, urlValue);
            }
            case 1: {
                String urlValue = (String) p;
                return CategoryTabFragment.onArticlePagerClosed((CategoryTabFragment) target, urlValue);
            }
            case 2:
                // Class.isInstance returns false for a null p and for objects not assignable to
                // the class; the result is autoboxed to Boolean.
                return ((Class) target).isInstance(p);
            default:
                // Unboxing a null p throws NullPointerException before the adapter is reached.
                int indexValue = ((Integer) p).intValue();
                return NewsTabStreamAdapter.refreshItemAt((NewsTabStreamAdapter) target, indexValue);
        }
    }

}
