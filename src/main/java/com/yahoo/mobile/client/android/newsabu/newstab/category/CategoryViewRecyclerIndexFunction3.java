/*
 * Adapts CategoryTabFragment.getItemSpacing to a three-argument Function3. It casts the view and
 * the RecyclerView and unboxes the index, which must be a non-null Integer.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;

public final class CategoryViewRecyclerIndexFunction3 implements Function3 {
    @Override
    public final Object invoke(Object viewArg, Object recyclerViewArg, Object indexArg) {
        View view = (View) viewArg;
        RecyclerView recyclerView = (RecyclerView) recyclerViewArg;
        // The index moves from last argument to first in this call.
        return CategoryTabFragment.getItemSpacing(((Integer) indexArg).intValue(), view, recyclerView);
    }
}
