package com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder;

import kotlin.jvm.functions.Function1;

public final class TabNtkClickFunction1 implements Function1 {
    public final TabNtkViewHolder.EventListener listener;
    public final TabNtkViewHolder viewHolder;

    public TabNtkClickFunction1(TabNtkViewHolder.EventListener eventListener, TabNtkViewHolder tabNtkViewHolder) {
        this.viewHolder = tabNtkViewHolder;
        this.listener = eventListener;
    }

    @Override
    public final Object invoke(Object obj) {
        // The input is the selected index as a boxed Integer. A null throws NullPointerException
        // on unboxing.
        int intValue = ((Integer) obj).intValue();
        return TabNtkViewHolder.notifyTabNtkSelected(this.viewHolder, this.listener, intValue);
    }
}
