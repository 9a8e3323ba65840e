/*
 * RecyclerView whose own touch handling can be switched off with one flag; with the flag off it
 * claims no touches, and its items still receive them.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView whose vertical scrolling by touch can be turned off. */
public class CustomRecyclerView extends RecyclerView {
    private boolean verticalScrollingEnabled = true;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public void enableVerticalScrolling(boolean enabled) {
        verticalScrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The && short-circuits, so with the flag off super is never called and neither drag
        // tracking nor scrolling starts, in either direction.
        return verticalScrollingEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return verticalScrollingEnabled && super.onTouchEvent(e);
    }
}
