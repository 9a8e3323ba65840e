/*
 * Carries a view holder and its listener so that a selection index can be forwarded to
 * TabNtkViewHolder.notifyTabNtkSelected together with both of them.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder;

import kotlin.jvm.functions.Function1;

public final class TabNtkClickFunction1 implements Function1 {
    public final TabNtkViewHolder.EventListener listener;
    public final TabNtkViewHolder viewHolder;

    public TabNtkClickFunction1(TabNtkViewHolder.EventListener listener, TabNtkViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object selectedIndex) {
        // The argument is unboxed here, so it must be a non-null Integer or this line throws.
        int intValue = ((Integer) selectedIndex).intValue();
        return TabNtkViewHolder.notifyTabNtkSelected(this.viewHolder, this.listener, intValue);
    }
}
