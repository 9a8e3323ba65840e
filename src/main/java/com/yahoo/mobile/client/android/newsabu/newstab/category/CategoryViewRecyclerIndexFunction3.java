package com.yahoo.mobile.client.android.newsabu.newstab.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;

public final class CategoryViewRecyclerIndexFunction3 implements Function3 {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        View view = (View) obj;
        RecyclerView recyclerView = (RecyclerView) obj2;
        // The index arrives third but is passed first. A null index throws NullPointerException on
        // unboxing.
        return CategoryTabFragment.getItemSpacing(((Integer) obj3).intValue(), view, recyclerView);
    }
}
