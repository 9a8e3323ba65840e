/*
 * Snap helper for a vertical list that picks the child nearest the top padding edge and scrolls it
 * flush there, in place of the center-based choice of LinearSnapHelper.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps the item nearest the top of a vertical list so that its top meets the list's top. */
public class TopSnapHelper extends LinearSnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollVertically()) {
            // Example: a target with decorated top 120 and top padding 16 gives a scroll of 104;
            // on a layout that cannot scroll vertically both entries stay 0.
            out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.getPaddingTop();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(layoutManager.getDecoratedTop(child) - layoutManager.getPaddingTop());
            // Strict less-than keeps the first of equally near children; with no children the
            // result is null, so no snap happens.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }
}
