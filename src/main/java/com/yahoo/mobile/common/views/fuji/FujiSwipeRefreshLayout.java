/*
 * Applies one colour resource to the refresh spinner at construction and changes nothing else in
 * SwipeRefreshLayout.
 */
package com.yahoo.mobile.common.views.fuji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * The app's pull-to-refresh layout: a SwipeRefreshLayout whose spinner takes the app's colour.
 */
public class FujiSwipeRefreshLayout extends SwipeRefreshLayout {

    public FujiSwipeRefreshLayout(Context context) {
        // Passes null attributes, so layouts built in code also reach the constructor that sets
        // the colour.
        this(context, null);
    }

    public FujiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(ContextCompat.getColor(context, R.color.fuji_refresher_progress));
    }
}
