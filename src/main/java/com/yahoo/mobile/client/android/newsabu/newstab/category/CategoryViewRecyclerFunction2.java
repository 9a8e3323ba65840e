/*
 * Casts its two arguments to a View and a RecyclerView and returns the top spacing that
 * CategoryTabFragment.getTopSpacing computes for them.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;

public final class CategoryViewRecyclerFunction2 implements Function2 {
    @Override
    public final Object invoke(Object view, Object recyclerView) {
        return CategoryTabFragment.getTopSpacing((View) view, (RecyclerView) recyclerView);
    }
}
