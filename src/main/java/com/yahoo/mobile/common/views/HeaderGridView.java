package com.yahoo.mobile.common.views;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show header views above its items, each header spanning the whole width.
 * A header takes one full row: its own cell followed by empty cells that fill the rest of the row.
 * Item positions handed to listeners count those header cells too.
 */
public class HeaderGridView extends GridView {

    /**
     * A header that can grow or shrink and tells the grid so the cells below can follow.
     */
    public interface IExpandable {
        void setExpandListener(IExpandListener listener, int indexInParent);
    }

    /**
     * Told when the child at position changes height from collapsePixels to extendedPixels over
     * duration milliseconds.
     */
    public interface IExpandListener {
        void onExpand(int position, int collapsePixels, int extendedPixels, TimeInterpolator interpolator, long duration);
    }

    private final ArrayList<View> headerViews = new ArrayList<>();
    private HeaderViewGridAdapter headerAdapter;
    private int numColumns = 1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a header below the ones already added. Headers added after setAdapter show once the
     * grid refreshes, which this call triggers.
     */
    public void addHeaderView(View view) {
        FullWidthFixedViewLayout frame = new FullWidthFixedViewLayout(getContext());
        frame.addView(view);
        headerViews.add(frame);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        if (adapter == null) {
            headerAdapter = null;
            super.setAdapter(null);
            return;
        }
        headerAdapter = new HeaderViewGridAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return headerAdapter;
    }

    /**
     * The column count is only known after measuring (with AUTO_FIT); when it changes the header
     * rows are rebuilt with the new number of filler cells.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        if (columns > 0 && columns != numColumns) {
            numColumns = columns;
            if (headerAdapter != null && !headerViews.isEmpty()) {
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    private int columns() {
        return numColumns > 0 ? numColumns : 1;
    }

    /**
     * Lays its single child out at the grid's full inner width, so a header is not squeezed into
     * one column.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {

        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The cell starts at the left of its column; shift the header to the grid's left edge.
            int shift = HeaderGridView.this.getPaddingLeft() - getLeft();
            if (shift != 0) {
                offsetLeftAndRight(shift);
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Wraps the caller's adapter: header rows come first, then the caller's items.
     */
    private class HeaderViewGridAdapter implements WrapperListAdapter {

        private final DataSetObservable observable = new DataSetObservable();
        private final ListAdapter adapter;
        private final DataSetObserver adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                observable.notifyChanged();
            }

            @Override
            public void onInvalidated() {
                observable.notifyInvalidated();
            }
        };

        HeaderViewGridAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(adapterObserver);
        }

        void release() {
            adapter.unregisterDataSetObserver(adapterObserver);
        }

        private int headerCells() {
            return headerViews.size() * columns();
        }

        void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headers = headerCells();
            if (position < headers) {
                return false;
            }
            return adapter.isEnabled(position - headers);
        }

        @Override
        public Object getItem(int position) {
            int headers = headerCells();
            if (position < headers) {
                return null;
            }
            return adapter.getItem(position - headers);
        }

        @Override
        public long getItemId(int position) {
            int headers = headerCells();
            if (position < headers) {
                return -1;
            }
            return adapter.getItemId(position - headers);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headers = headerCells();
            if (position < headers) {
                int columns = columns();
                View header = headerViews.get(position / columns);
                if (position % columns == 0) {
                    return header;
                }
                // The rest of a header row: an empty cell as tall as the header.
                View filler = convertView != null && !(convertView instanceof FullWidthFixedViewLayout)
                        ? convertView : new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                filler.setMinimumHeight(header.getHeight());
                return filler;
            }
            return adapter.getView(position - headers, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerCells();
            if (position < headers) {
                // Headers are never recycled; fillers share the last view type.
                return position % columns() == 0 ? ITEM_VIEW_TYPE_IGNORE : adapter.getViewTypeCount();
            }
            return adapter.getItemViewType(position - headers);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty() && headerViews.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
