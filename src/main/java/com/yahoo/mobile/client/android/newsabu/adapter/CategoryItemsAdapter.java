package com.yahoo.mobile.client.android.newsabu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * The movable category names of the category settings list. Each row is a category_setting_row
 * showing the name; its check state is kept by the list (choice mode), not here.
 */
public class CategoryItemsAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private final int rowLayout;

    /**
     * @param resource row layout to use; 0 takes category_setting_row.
     */
    public CategoryItemsAdapter(Context context, int resource) {
        super(context, resource);
        rowLayout = resource == 0 ? R.layout.category_setting_row : resource;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(rowLayout, parent, false);
        }
        CheckedTextView text = row.findViewById(R.id.text);
        text.setText(getItem(position));
        return row;
    }
}
