package com.yahoo.mobile.client.android.newsabu.view.draggable;

/** Events of a DraggableView: minimizing/maximizing, closing off either side, and drag progress. */
public interface DraggableListener {
    void onClosedToLeft();

    void onClosedToRight();

    void onMaximized();

    void onMinimized();

    void onStartToMaximize();

    void onStartToMinimize();

    /** 0 when maximized, 1 when minimized. */
    void onTransitionOffsetChanged(float offset);
}
