/*
 * A single tappable shortcut cell that shows a ShortcutDataItem's label and icon. bind() stores
 * the item, sets the text and starts a Glide load of the image URL after
 * ImageFetcher.forceToHttps, with a default drawable as the placeholder. A tap on the whole cell
 * passes the bound item to the SearchNearByClickListener.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.home.HomeWidgetAdapter;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutDataItem;
import com.yahoo.mobile.common.util.ImageFetcher;

public class SearchNearByRowView extends FrameLayout implements View.OnClickListener {

    public interface SearchNearByClickListener {

        void onItemClicked(ShortcutDataItem item);
    }

    private ImageView ivIcon;
    private TextView tvText;
    private HomeWidgetAdapter.Callback callback;
    private ShortcutDataItem data;
    private SearchNearByClickListener listener;

    public SearchNearByRowView(@NonNull Context context, HomeWidgetAdapter.Callback callback) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_search_nearby_row, this);
        ivIcon = findViewById(R.id.icon);
        tvText = findViewById(R.id.text);
        this.callback = callback;
        // Weight 1 lets cells placed side by side in a LinearLayout share its space.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setOnClickListener(this);
    }

    private void setIcon(String url) {
        // A null or empty URL returns before loading, so ivIcon keeps whatever image it already
        // had.
        if (url == null || url.isEmpty()) {
            return;
        }
        Glide.with(getContext())
                .load(ImageFetcher.forceToHttps(url))
                .placeholder(R.drawable.ic_nearby_default)
                .into(ivIcon);
    }

    private void setText(String text) {
        tvText.setText(text);
    }

    /**
     * The item must not be null, because getLabel is called on it directly.
     */
    public void bind(ShortcutDataItem item) {
        data = item;
        setText(item.getLabel());
        setIcon(item.getImageUrl());
    }

    @Override
    public void onClick(View view) {
        // Taps before bind() or with no listener set are ignored.
        if (listener != null && data != null) {
            listener.onItemClicked(data);
        }
    }

    public void setSearchNearByClickListener(SearchNearByClickListener listener) {
        this.listener = listener;
    }
}
