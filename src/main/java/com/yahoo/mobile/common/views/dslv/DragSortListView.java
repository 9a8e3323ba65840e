package com.yahoo.mobile.common.views.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * A ListView whose rows can be reordered by dragging their drag handle (the child with id
 * {@code drag_handle}). While a row is dragged it is shown dimmed; when it is let go the
 * {@link DropListener} gets the row's adapter position and the adapter position it was dropped
 * on, and reorders the adapter itself. Header rows are not draggable and are no drop target.
 */
public class DragSortListView extends ListView {

    /** Told where a dragged row was dropped: both are adapter positions (headers not counted). */
    public interface DropListener {
        void drop(int from, int to);
    }

    private static final float DRAGGED_ROW_ALPHA = 0.5f;

    private DropListener dropListener;

    /** Adapter position of the row being dragged, or -1. */
    private int dragFrom = -1;
    private View draggedRow;
    private final Rect hitRect = new Rect();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /**
     * Moves the check state of list position {@code from} to {@code to}, shifting the states of
     * the positions in between by one, as the rows themselves moved.
     */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray states = getCheckedItemPositions();
        if (states == null || from == to) {
            return;
        }
        int low = Math.min(from, to);
        int high = Math.max(from, to);
        boolean[] old = new boolean[high - low + 1];
        for (int i = low; i <= high; i++) {
            old[i - low] = states.get(i, false);
        }
        for (int i = low; i <= high; i++) {
            boolean state;
            if (i == to) {
                state = old[from - low];
            } else if (from < to) {
                state = old[i + 1 - low];
            } else {
                state = old[i - 1 - low];
            }
            setItemChecked(i, state);
        }
    }

    /** Adapter position of the row under y, or -1 for a header, a footer or no row. */
    private int adapterPositionAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return -1;
        }
        int adapterPosition = position - getHeaderViewsCount();
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return adapterPosition >= 0 && adapterPosition < count ? adapterPosition : -1;
    }

    /** Adapter position of the visible row nearest to y, or -1 if no such row is shown. */
    private int nearestAdapterPosition(int y) {
        int headers = getHeaderViewsCount();
        int count = getCount() - headers - getFooterViewsCount();
        int nearest = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            int adapterPosition = getFirstVisiblePosition() + i - headers;
            if (adapterPosition < 0 || adapterPosition >= count) {
                continue;
            }
            View child = getChildAt(i);
            int distance = y < child.getTop() ? child.getTop() - y : Math.max(0, y - child.getBottom());
            if (distance < best) {
                best = distance;
                nearest = adapterPosition;
            }
        }
        return nearest;
    }

    private boolean isOnDragHandle(View row, int x, int y) {
        View handle = row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        handle.getHitRect(hitRect);
        return hitRect.contains(x - row.getLeft(), y - row.getTop());
    }

    private boolean startDrag(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int from = adapterPositionAt(x, y);
        if (from < 0 || dropListener == null) {
            return false;
        }
        View row = getChildAt(from + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row == null || !isOnDragHandle(row, x, y)) {
            return false;
        }
        dragFrom = from;
        draggedRow = row;
        draggedRow.setAlpha(DRAGGED_ROW_ALPHA);
        return true;
    }

    private void endDrag(MotionEvent ev, boolean drop) {
        if (draggedRow != null) {
            draggedRow.setAlpha(1f);
        }
        int from = dragFrom;
        dragFrom = -1;
        draggedRow = null;
        if (!drop) {
            return;
        }
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        int to = adapterPositionAt((int) ev.getX(), (int) ev.getY());
        if (to < 0) {
            // Dropped above or below the view: the nearest end; else the nearest row.
            float y = ev.getY();
            to = y < 0 ? 0 : y >= getHeight() ? count - 1 : nearestAdapterPosition((int) y);
        }
        if (dropListener != null && from >= 0 && to >= 0) {
            dropListener.drop(from, to);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return dragFrom >= 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom < 0) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                endDrag(ev, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(ev, false);
                break;
            default:
                break;
        }
        return true;
    }
}
