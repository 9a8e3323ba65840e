/*
 * Keeps its own copy of each scroll change listener set on it before handing it to
 * NestedScrollView, so getOnScrollChangeListener returns whatever was set last, null included.
 */
package com.yahoo.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that remembers its scroll change listener, so a caller can wrap it and put it
 * back later.
 */
public class AbuNestedScrollView extends NestedScrollView {

    @Nullable
    private OnScrollChangeListener onScrollChangeListener;

    public AbuNestedScrollView(Context context) {
        super(context);
    }

    public AbuNestedScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbuNestedScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnScrollChangeListener(@Nullable OnScrollChangeListener l) {
        // The copy is stored before the base call, so a caller reading the getter to wrap the
        // current listener gets the same one the base view runs.
        onScrollChangeListener = l;
        super.setOnScrollChangeListener(l);
    }

    @Nullable
    public OnScrollChangeListener getOnScrollChangeListener() {
        return onScrollChangeListener;
    }
}
