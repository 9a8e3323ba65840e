/*
 * Function1 with two uses of target. Mode 0 passes p, uncast, to an AdsMerger skip check. Any
 * other mode passes an unboxed Boolean to a tab view holder's event listener.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream;

import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.TabNtkViewHolder;

import kotlin.jvm.functions.Function1;

/**
 * Single-argument callback whose body is selected by {@code mode}.
 */
public final class TabNtkFunction implements Function1 {

    public final int mode;
    /**
     * This must be an AdsMerger for mode 0 and a TabNtkViewHolder.EventListener otherwise, or the
     * cast in invoke fails.
     */
    public final Object target;

    public TabNtkFunction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p) {
        switch (mode) {
            case 0: {
                return AdsMerger.isSkippedItem((AdsMerger) target, p);
            }
            default: {
                // A null p throws NullPointerException here, so the listener only ever receives
                // true or false.
                boolean swiped = ((Boolean) p).booleanValue();
                return TabNtkViewHolder.notifyTabNtkSwiped((TabNtkViewHolder.EventListener) target, swiped);
            }
        }
    }
}
