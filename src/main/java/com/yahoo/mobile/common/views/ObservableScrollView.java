/*
 * Passes three ScrollView hooks on to one optional listener. Scroll position changes and flings
 * reach it after the base view has handled them. Over-scrolls reach it before, and there the
 * listener may take the over-scroll over entirely. Setting a new listener replaces the old one,
 * and null stops the reports.
 */
package com.yahoo.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes, flings and over-scrolls to one listener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewOnScrollListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewOnScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The base view runs first, so the listener sees the scroll already applied.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public void fling(int velocityY) {
        // The base fling is started before the listener hears its velocity.
        super.fling(velocityY);
        if (scrollViewListener != null) {
            scrollViewListener.onFling(velocityY);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        // A true from the listener skips the base over-scroll and is returned as is; false, or no
        // listener, leaves the default behaviour.
        if (scrollViewListener != null && scrollViewListener.overScrollBy(deltaX, deltaY, scrollX,
                scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)) {
            return true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
