package com.yahoo.mobile.client.android.newsabu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Adapter of a collection list (saved stories, followed items): the rows of the list it is given
 * (the fragment's own list, read live), or the empty view as the single row while that list is
 * empty. In choice mode the rows show their check state.
 */
public abstract class CollectionListAdapter<T> extends BaseAdapter {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    protected final Context context;
    protected final List<T> dataList;
    @Nullable
    private View emptyView;
    private boolean choiceMode;

    public CollectionListAdapter(Context context, List<T> dataList, @Nullable View emptyView) {
        this.context = context;
        this.dataList = dataList;
        this.emptyView = emptyView;
    }

    /** The row view of data item {@code position}. */
    protected abstract View getItemView(int position, @Nullable View convertView, ViewGroup parent);

    public boolean isShowEmptyView() {
        return emptyView != null && dataList.isEmpty();
    }

    public boolean isChoiceMode() {
        return choiceMode;
    }

    public void setChoiceMode(boolean choiceMode) {
        if (this.choiceMode != choiceMode) {
            this.choiceMode = choiceMode;
            notifyDataSetChanged();
        }
    }

    /** Lets go of the empty view; the adapter then shows only data rows. */
    public void clear() {
        emptyView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return isShowEmptyView() ? 1 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        if (isShowEmptyView() || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isShowEmptyView() ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isShowEmptyView();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isShowEmptyView()) {
            return emptyView;
        }
        return getItemView(position, convertView, parent);
    }
}
