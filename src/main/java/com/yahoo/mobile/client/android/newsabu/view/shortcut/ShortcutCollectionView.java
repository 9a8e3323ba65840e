/*
 * Shows a row of shortcut tiles in the stream header and passes taps on any tile to a
 * StreamHeaderLayout.Listener. setData hides the whole view unless at least three shortcut items
 * are present. Otherwise it rebuilds the container with one tile per item, choosing the tile class
 * from the item's type and id, with DefaultShortcutView as the fallback. Each tile uses this view
 * as its click listener, and onClick reads a ShortcutDataItem from the clicked tile's tag.
 * setStyle moves the container into the card, or back into this layout, depending on whether card
 * style is on.
 */
package com.yahoo.mobile.client.android.newsabu.view.shortcut;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutDataItem;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutWidgetItem;
import com.yahoo.mobile.client.android.newsabu.view.streamheader.StreamHeaderLayout;
import com.yahoo.mobile.common.util.StreamStyleManager;

public class ShortcutCollectionView extends FrameLayout implements StreamHeaderLayout.HeaderAddable<ShortcutWidgetItem>, View.OnClickListener {
    private Context context;
    private LinearLayout shortcutContainer;

    private ShortcutWidgetItem data;
    private CardView cardView;
    private StreamHeaderLayout.Listener listener;

    /**
     * Inflates shortcut_collection into this view. The container and the card view must both exist
     * in that layout.
     */
    public ShortcutCollectionView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.shortcut_collection, this);
        shortcutContainer =  findViewById(R.id.shortcutContainer);
        cardView =  findViewById(R.id.content_card_view);
    }

    /**
     * Fallback tile for any item whose type and id have no dedicated view.
     */
    private void addDefaultShortcutView(ShortcutDataItem data, LinearLayout.LayoutParams params) {
        DefaultShortcutView defaultShortcutView = new DefaultShortcutView(context);
        defaultShortcutView.bind(data);
        defaultShortcutView.setOnClickListener(this);
        shortcutContainer.addView(defaultShortcutView, params);
    }

    /**
     * Only drops the listener. The tiles stay attached and still use this view as their click
     * listener, but taps are ignored until a new listener is set.
     */
    @Override
    public void clear() {
        listener = null;
    }

    @Override
    public void handleI13nOnStart() {
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParamsForAddingToHeader() {
        return null;
    }

    @Override
    public boolean isSameData(@NonNull ShortcutWidgetItem item) {
        // Reports every item as different from the current one.
        return false;
    }

    @Override
    public void onClick(View v) {
        ShortcutDataItem data = (ShortcutDataItem) v.getTag();
        // Taps are ignored when no listener is set or when the tile has no ShortcutDataItem tag.
        // The tile view itself is passed to the listener.
        if (listener != null && data != null) {
            listener.onShortcutClick(data.getType(), data.getId(), v);
        }
    }

    @Override
    public void setListener(StreamHeaderLayout.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setStyle(int style) {
        // With card style on, the container moves into cardView and its padding, background and
        // margins are cleared. With card style off, it moves back into this FrameLayout with the
        // row background and horizontal margins. The parent checks make repeated calls with the
        // same style do nothing.
        if (StreamStyleManager.isOpenCardView()) {
            if (!(shortcutContainer.getParent() instanceof CardView)) {
                ((ViewGroup) shortcutContainer.getParent()).removeView(shortcutContainer);
                cardView.removeAllViews();
                cardView.addView(shortcutContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                shortcutContainer.setPadding(0, 0, 0, 0);
                shortcutContainer.setBackgroundResource(0);
                // cardView is a FrameLayout subclass, so the params it created are FrameLayout
                // params, and their margins are changed in place.
                LayoutParams layoutParams = (LayoutParams) shortcutContainer.getLayoutParams();
                if(layoutParams != null) {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            }
        } else {
            if (shortcutContainer.getParent() instanceof CardView) {
                ((ViewGroup) shortcutContainer.getParent()).removeView(shortcutContainer);
                addView(shortcutContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                shortcutContainer.setBackgroundResource(R.drawable.bg_medium_row_single);
                LayoutParams layoutParams = (LayoutParams) shortcutContainer.getLayoutParams();
                if(layoutParams != null) {
                    // Keeps the current top and bottom margins, and sets left and right to
                    // medium_row_view_padding_horizontal.
                    layoutParams.setMargins(
                        getResources().getDimensionPixelOffset(R.dimen.medium_row_view_padding_horizontal), layoutParams.topMargin,
                        getResources().getDimensionPixelOffset(R.dimen.medium_row_view_padding_horizontal), layoutParams.bottomMargin);
                }

            }
        }
    }

    @Override
    public void setData(@NonNull ShortcutWidgetItem data) {
        // Missing data, or fewer than three items, hides the view and keeps the previous tiles and
        // data. For example, two items give GONE, while three make the view visible and rebuild
        // it.
        if (data == null || data.getShortcutDatas() == null || data.getShortcutDatas().size() < 3) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }
        shortcutContainer.removeAllViews();
        this.data = data;
        for (ShortcutDataItem item : data.getShortcutDatas()) {
            // Every tile gets weight 1, so tiles share the container's free space evenly along its
            // orientation.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            // "everyday" and "link" items with one of the listed ids use EverydayShortcutView, and
            // "horoscope" uses HoroscopeShortcutView. Sports and tv items need an id equal to
            // their type. Every other item gets the default tile.
            if ("everyday".equals(item.getType()) || "link".equals(item.getType())) {
                switch (item.getId()) {
                    case "stock-us":
                    case "stock-hk":
                    case "oil_price":
                    case "weather":
                    case "air_quality":
                    case "hk_air_quality":
                    case "olympics_schedule":
                    case "olympics_matches":
                    case "olympics_records":
                    case "olympics_medals":
                        EverydayShortcutView everydayShortcutView = new EverydayShortcutView(context);
                        everydayShortcutView.bind(item);
                        everydayShortcutView.setOnClickListener(this);
                        shortcutContainer.addView(everydayShortcutView, params);
                        break;
                    case "horoscope":
                        HoroscopeShortcutView horoscopeShortcutView = new HoroscopeShortcutView(context);
                        horoscopeShortcutView.bind(item);
                        horoscopeShortcutView.setOnClickListener(this);
                        shortcutContainer.addView(horoscopeShortcutView, params);
                        break;
                    default:
                        addDefaultShortcutView(item, params);
                }
            } else if ("sports".equals(item.getType())) {
                if ("sports".equals(item.getId())) {
                    EverydayShortcutView everydayShortcutView = new EverydayShortcutView(context);
                    everydayShortcutView.bind(item);
                    everydayShortcutView.setOnClickListener(this);
                    shortcutContainer.addView(everydayShortcutView, params);
                } else {
                    addDefaultShortcutView(item, params);
                }
            } else if ("tv".equals(item.getType())) {
                if ("tv".equals(item.getId())) {
                    TvShortcutView tvShortcutView = new TvShortcutView(context);
                    tvShortcutView.bind(item);
                    tvShortcutView.setOnClickListener(this);
                    shortcutContainer.addView(tvShortcutView, params);
                } else {
                    addDefaultShortcutView(item, params);
                }
            } else {
                addDefaultShortcutView(item, params);
            }
        }
    }
}
