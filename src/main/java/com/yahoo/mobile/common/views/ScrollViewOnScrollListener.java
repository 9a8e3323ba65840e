package com.yahoo.mobile.common.views;

/**
 * Told about the scrolling of an ObservableScrollView.
 */
public interface ScrollViewOnScrollListener {

    /**
     * Asked before the view over-scrolls; true consumes the over-scroll.
     */
    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                         int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                         boolean isTouchEvent);

    void onFling(int scrollVelocityY);

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
