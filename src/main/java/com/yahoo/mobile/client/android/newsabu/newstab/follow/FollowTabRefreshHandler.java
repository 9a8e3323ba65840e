/*
 * Adapts FollowTabFragment.getItemPadding into a three-argument function over a view, its
 * RecyclerView and an Integer position.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function3;

public final class FollowTabRefreshHandler implements Function3 {
    @Override
    public final Object invoke(Object first, Object second, Object position) {
        View view = (View) first;
        RecyclerView recyclerView = (RecyclerView) second;
        // The position moves to the front to match getItemPadding's parameter order.
        return FollowTabFragment.getItemPadding((Integer) position, view, recyclerView);
    }
}
