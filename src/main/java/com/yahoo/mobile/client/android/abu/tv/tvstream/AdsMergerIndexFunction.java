package com.yahoo.mobile.client.android.abu.tv.tvstream;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that passes an integer index, with the item list and merger captured at construction,
 * to the ads merger's merged-item helper. A null index fails on unboxing.
 */
public final class AdsMergerIndexFunction implements Function1 {

    public final List items;
    public final AdsMerger merger;

    public AdsMergerIndexFunction(AdsMerger instance, List adapterItems) {
        this.items = adapterItems;
        this.merger = instance;
    }

    @Override
    public final Object invoke(Object p) {
        int index = ((Integer) p).intValue();
        return AdsMerger.nextMergedItem(this.items, this.merger, index);
    }
}
