package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One horizontal row of the share overlay: holds up to columnCount app views, each taking an equal
 * share of the width, so a row that is not full keeps its items the same size as a full one.
 */
public class ShareAppRowView extends LinearLayout {
    private final int columnCount;

    public ShareAppRowView(Context context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
        setOrientation(HORIZONTAL);
        setWeightSum(columnCount);
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutParams cell = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        super.addView(child, index, cell);
    }
}
