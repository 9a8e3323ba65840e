/*
 * Adapts FollowTabFragment.getHeaderTopSpacing into a two-argument function over a View and its
 * RecyclerView, and returns that method's result unchanged.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;

public final class FollowTabLayoutHandler implements Function2 {
    @Override
    public final Object invoke(Object view, Object recyclerView) {
        return FollowTabFragment.getHeaderTopSpacing((View) view, (RecyclerView) recyclerView);
    }
}
