/*
 * Wraps any payload with a view type and an optional index as a WidgetItem. getWidgetType always
 * returns 0, so callers tell items apart with getViewType.
 */
package com.yahoo.mobile.client.android.newsabu.home;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;

public class WrapperWidgetItem<T> extends WidgetItem {

    private final T data;

    private final int viewType;

    private final int index;

    public WrapperWidgetItem(int viewType, T data) {
        // Uses -1 as the index when none is given.
        this(viewType, data, -1);
    }

    @Override
    public int getWidgetType() {
        return 0;
    }

    public T getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public int getViewType() {
        return viewType;
    }

    public WrapperWidgetItem(int viewType, T data, int index) {
        this.viewType = viewType;
        this.data = data;
        this.index = index;
    }
}
