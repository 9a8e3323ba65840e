/*
 * Draws the rows of the saved stories list for CollectionListAdapter, which calls getItemView only
 * while the list has data. Each row shows the story's title and publisher, a thumbnail picked by
 * getThumbnailUrl and loaded through ImageFetcher, and, in choice mode, a checkbox. Every
 * ImageView that started a load is remembered, so clear() can stop all of those loads before the
 * base class lets go of the empty view.
 */
package com.yahoo.mobile.client.android.newsabu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved stories list: one row per story with its thumbnail, title and publisher; in
 * choice mode a checkbox shows whether the row is picked for removal.
 */
public class BookmarkAdapter extends CollectionListAdapter<Content> {

    private final LayoutInflater inflater;
    /** Thumbnails being loaded, so clear() can stop them. */
    private final List<ImageView> thumbnails = new ArrayList<>();

    public BookmarkAdapter(Context context, List<Content> dataList, @Nullable View emptyView) {
        super(context, dataList, emptyView);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View getItemView(int position, @Nullable View convertView, ViewGroup parent) {
        View row = convertView;
        // Rows are reused, so each branch below sets visibility both ways. Otherwise a recycled
        // row could keep the previous story's thumbnail or checkbox.
        if (row == null) {
            row = inflater.inflate(R.layout.bookmark_row, parent, false);
        }
        Content content = dataList.get(position);

        TextView title = row.findViewById(R.id.title);
        title.setText(content.getTitle());

        TextView publisher = row.findViewById(R.id.publisher);
        publisher.setText(content.getPublisher());

        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        String url = getThumbnailUrl(content);
        if (url != null) {
            thumbnail.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().displayImage(url, thumbnail);
            // A recycled row hands back the same ImageView, so the contains check keeps each view
            // in the list only once.
            if (!thumbnails.contains(thumbnail)) {
                thumbnails.add(thumbnail);
            }
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        CheckBox checkBox = row.findViewById(R.id.checkBox);
        if (isChoiceMode()) {
            checkBox.setVisibility(View.VISIBLE);
            // The ListView's checked positions include header views, so the data position is
            // shifted by the header count. For example, with one header, data row 0 reads checked
            // item 1. Under any parent other than a ListView, the box shows unchecked.
            checkBox.setChecked(parent instanceof android.widget.ListView
                    && ((android.widget.ListView) parent).isItemChecked(
                    position + ((android.widget.ListView) parent).getHeaderViewsCount()));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return row;
    }

    @Nullable
    private static String getThumbnailUrl(Content content) {
        List<ImageResolution> thumbnails = content.getThumbnails();
        // The first thumbnail is used when present. Otherwise the main image is tried, and with
        // neither the row hides its image.
        if (thumbnails != null && !thumbnails.isEmpty() && thumbnails.get(0) != null) {
            return thumbnails.get(0).getUrl();
        }
        ImageResolution main = content.getMainImage();
        return main != null ? main.getUrl() : null;
    }

    /** Stops the thumbnails' loads and lets go of the empty view. */
    @Override
    public void clear() {
        for (ImageView thumbnail : thumbnails) {
            ImageFetcher.clear(thumbnail);
        }
        thumbnails.clear();
        super.clear();
    }
}
