package com.yahoo.mobile.client.android.abu.tv.provider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;

/**
 * Function3 that forwards a view, its RecyclerView and an Integer to the fragment's padding
 * helper, which takes the third argument first.
 */
public final class ProviderStreamTripleFunction implements Function3 {

    @Override
    public final Object invoke(Object p, Object q, Object r) {
        return ProviderStreamFragment.getItemPadding((Integer) r, (View) p, (RecyclerView) q);
    }
}
