package com.yahoo.mobile.client.android.newsabu.tv24hours.ui.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of views that show one piece of data (a category's channels, the latest videos
 * of followed channels...). Subclasses fill rowViews in bindViews; the holder puts those rows into
 * the container it is attached to, again after every setTargetData.
 */
public abstract class RowViewsHolder<T> {

    @NonNull
    protected final Context context;
    @NonNull
    protected T targetData;
    /** Width of each row, in pixels or a ViewGroup.LayoutParams constant. */
    protected final int width;
    @NonNull
    protected final List<View> rowViews = new ArrayList<>();

    @Nullable
    private ViewGroup container;

    /**
     * Builds the rows for targetData right away, so subclasses' views exist once this returns.
     */
    public RowViewsHolder(@NonNull Context context, @NonNull T targetData, int width) {
        this.context = context;
        this.targetData = targetData;
        this.width = width;
        bindViews();
    }

    /**
     * Builds or rebinds rowViews for the current targetData.
     */
    public abstract void bindViews();

    public void setTargetData(@NonNull T targetData) {
        this.targetData = targetData;
        bindViews();
        fillContainer();
    }

    @NonNull
    public T getTargetData() {
        return targetData;
    }

    @NonNull
    public List<View> getRowViews() {
        return rowViews;
    }

    /**
     * Shows the rows in container, replacing what it held.
     */
    public void attachTo(@Nullable ViewGroup container) {
        this.container = container;
        fillContainer();
    }

    private void fillContainer() {
        if (container == null) {
            return;
        }
        // Only rebuilt when the rows differ, so rebinding the same rows does not relayout them.
        boolean same = container.getChildCount() == rowViews.size();
        for (int i = 0; same && i < rowViews.size(); i++) {
            same = container.getChildAt(i) == rowViews.get(i);
        }
        if (same) {
            return;
        }
        container.removeAllViews();
        for (View row : rowViews) {
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            container.addView(row, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
