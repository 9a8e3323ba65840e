/*
 * Merges three sources into one flat row list for a stream ListView: stories, ads taken from
 * AbuAdsManager's stream queue, and in-stream widgets. refresh, prepend, append,
 * setInStreamWidgets and reloadAD each change stories, ads or widgets, then call rebuildRows(),
 * which rebuilds rows and widgetRows from scratch. Ads are wrapped in Content rows, and each
 * widget gets a placeholder Content row that widgetRows maps back to the widget. getView binds a
 * recycled or new view; the first time a row is drawn after a refresh, it sends the ad impression
 * and calls the item listener. After destroy() no more ads are taken from the queue.
 */
package com.yahoo.mobile.client.android.newsabu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.ads.AbuAdsManager;
import com.yahoo.mobile.client.android.newsabu.ads.BatchedAD;
import com.yahoo.mobile.client.android.newsabu.fragment.IvideoAutoPlayControl;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.LiveScheduleWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.SportsWidgetItem;
import com.yahoo.mobile.client.android.newsabu.view.CardRowView;
import com.yahoo.mobile.client.android.newsabu.view.MediumRowView;
import com.yahoo.mobile.client.android.newsabu.view.streamheader.StreamHeaderLayout;
import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.common.util.ConfigManager;
import com.yahoo.mobile.common.util.StreamStyleManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rows of a category stream: its stories, with ads from the stream ad queue at fixed slots and
 * the in-stream widgets (sports scores, live schedule) at the position each names. Stories show as
 * cards (CardRowView) or as list rows (MediumRowView), after the stream style. A row is reported to
 * the item listener the first time it is shown.
 */
public class ContentItemsAdapter extends BaseAdapter {

    /** Index of the first ad among the rows, then one ad every AD_INTERVAL rows. */
    private static final int FIRST_AD_POSITION = 3;
    private static final int AD_INTERVAL = 8;

    private static final int VIEW_TYPE_CARD = 0;
    private static final int VIEW_TYPE_ROW = 1;
    private static final int VIEW_TYPE_WIDGET = 2;

    public interface OnItemListener {
        void onItemShown(Content content, int displayPosition);
    }

    private Context context;
    private final int listViewId;
    private final String categoryName;
    private final int themeColor;
    private IvideoAutoPlayControl videoControl;
    private final boolean withSaveButton;

    private ConfigManager.Config config;
    private CardRowView.OnSaveButtonClickListener saveButtonClickListener;
    private OnItemListener itemListener;

    /**
     * Stories in stream order; rows is rebuilt from this list.
     */
    private final List<Content> stories = new ArrayList<>();
    /**
     * What the list shows: stories with ad rows and widget placeholders spliced in. Positions in
     * getView, getItem and getContentPosition index this list.
     */
    private final List<Content> rows = new ArrayList<>();
    /**
     * Ads in slot order, where the n-th ad fills the n-th ad slot. refresh and append only top
     * this list up, so ads already placed keep their slots; only setAdTimestamp and destroy empty
     * it.
     */
    private final List<Ad> ads = new ArrayList<>();
    private final List<WidgetItem> inStreamWidgets = new ArrayList<>();
    /**
     * A row found here is drawn as a widget; getItemViewType uses this to tell widget rows from
     * story and ad rows.
     */
    private final Map<Content, WidgetItem> widgetRows = new HashMap<>();
    /**
     * Rows already reported as shown. refresh clears it, so a reloaded stream reports its rows
     * again; prepend and append keep it.
     */
    private final Set<Content> shownRows = new HashSet<>();

    private int style;
    private long adTimestamp;

    public ContentItemsAdapter(Context context, int listViewId, String categoryName, int themeColor,
                               IvideoAutoPlayControl videoControl, boolean withSaveButton) {
        this.context = context;
        this.listViewId = listViewId;
        this.categoryName = categoryName;
        this.themeColor = themeColor;
        this.videoControl = videoControl;
        this.withSaveButton = withSaveButton;
        this.style = StreamStyleManager.isOpenCardView() ? StreamHeaderLayout.STYLE_CARD
                : StreamHeaderLayout.STYLE_NON_CARD;
    }

    /** Only a known ad (one the ad SDK served) sends its beacons. */
    public static boolean shouldHandleAdBeacon(Ad ad) {
        return ad != null;
    }

    public void setConfig(ConfigManager.Config config) {
        this.config = config;
    }

    public void setOnSaveButtonClickListener(CardRowView.OnSaveButtonClickListener listener) {
        this.saveButtonClickListener = listener;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    public boolean isCardView() {
        return StreamStyleManager.isOpenCardView(style);
    }

    public void updateLayout(int style) {
        if (this.style != style) {
            this.style = style;
            notifyDataSetChanged();
        }
    }

    /** Marks the time the ads of this stream were placed; refresh() then takes fresh ads. */
    public void setAdTimestamp() {
        // The rows on screen keep their ad rows until the next rebuild. refresh, append and
        // reloadAD refill the slots before rebuilding, but a prepend or widget update rebuilds
        // with no ads.
        adTimestamp = System.currentTimeMillis();
        ads.clear();
    }

    public long getAdTimestamp() {
        return adTimestamp;
    }

    /** Whether every ad slot of the current rows holds an ad. */
    public boolean isADLoaded() {
        // Compares the ads held against the slots for the current story count. It is false after
        // destroy, when the queue ran out before every slot was filled, or after a prepend added
        // slots.
        return context != null && ads.size() >= adSlotCount();
    }

    /** Takes ads from the queue for the empty slots and rebuilds the rows. */
    public void reloadAD() {
        if (context == null) {
            return;
        }
        fillAds();
        rebuildRows();
    }

    public void setInStreamWidgets(List<WidgetItem> widgets) {
        inStreamWidgets.clear();
        if (widgets != null) {
            inStreamWidgets.addAll(widgets);
        }
        rebuildRows();
    }

    public void refresh(@NonNull List<Content> items) {
        stories.clear();
        stories.addAll(items);
        // A refresh starts a new viewing, so every row is reported as shown again.
        shownRows.clear();
        fillAds();
        rebuildRows();
    }

    public void prepend(@NonNull List<Content> items) {
        if (items.isEmpty()) {
            return;
        }
        // Prepended stories push every row down and can open new ad slots. No ads are fetched
        // here, so those slots stay empty until reloadAD or the next append.
        stories.addAll(0, items);
        rebuildRows();
    }

    public void append(@NonNull List<Content> items) {
        if (items.isEmpty()) {
            return;
        }
        stories.addAll(items);
        fillAds();
        rebuildRows();
    }

    /** The stories alone, without ads and widgets. */
    public List<Content> getContents() {
        // Returns a copy, so changes by the caller do not reach the adapter.
        return new ArrayList<>(stories);
    }

    /** The row index of a story (matched by uuid), or -1. */
    public int getContentPosition(Content content) {
        if (content == null) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            Content row = rows.get(i);
            // Matches the same instance first, then equal non-null uuids. The index counts ad and
            // widget rows, so it is a row position, not a story index.
            if (row == content || (content.getUuid() != null && content.getUuid().equals(row.getUuid()))) {
                return i;
            }
        }
        return -1;
    }

    public void destroy() {
        // With context null, fillAds and reloadAD return at once and isADLoaded reports false.
        context = null;
        videoControl = null;
        itemListener = null;
        saveButtonClickListener = null;
        stories.clear();
        rows.clear();
        ads.clear();
        widgetRows.clear();
        shownRows.clear();
        notifyDataSetChanged();
    }

    private int adSlotCount() {
        int count = 0;
        // A slot counts only if a story still follows it, and the bound grows by one per ad
        // because each ad pushes the stories down. For example, 3 stories give no slot; 10 stories
        // give slot 3 only; 11 stories give slots 3 and 11, matching where rebuildRows places ads.
        for (int slot = FIRST_AD_POSITION; slot < stories.size() + count; slot += AD_INTERVAL) {
            count++;
        }
        return count;
    }

    private void fillAds() {
        if (context == null) {
            return;
        }
        int slots = adSlotCount();
        AbuAdsManager adsManager = AbuAdsManager.getInstance(context);
        // Stops at the first missing batch or ad and leaves the later slots empty; the next
        // fillAds call tries again.
        while (ads.size() < slots) {
            // the first slot is served from the upper half of the stream ad units
            BatchedAD batch = adsManager.getStreamAds(ads.isEmpty());
            Ad ad = batch != null ? batch.getAd() : null;
            if (ad == null) {
                break;
            }
            ads.add(ad);
        }
    }

    private void rebuildRows() {
        // Ads are placed first and widgets are inserted into the finished list afterwards, so a
        // widget's position counts ad rows and earlier widgets.
        rows.clear();
        widgetRows.clear();
        int adIndex = 0;
        int nextAdSlot = FIRST_AD_POSITION;
        for (Content story : stories) {
            // An ad goes in only when a story comes next, so an ad is never the last row. An
            // unfilled slot still moves nextAdSlot on, and the story takes that row; since ads are
            // used in order, every later slot stays empty too.
            if (rows.size() == nextAdSlot) {
                if (adIndex < ads.size()) {
                    rows.add(new Content(ads.get(adIndex++)));
                }
                nextAdSlot += AD_INTERVAL;
            }
            rows.add(story);
        }
        for (WidgetItem widget : inStreamWidgets) {
            // Only sports and live-schedule widgets get rows; widgets of any other type are
            // dropped.
            if (!(widget instanceof SportsWidgetItem) && !(widget instanceof LiveScheduleWidgetItem)) {
                continue;
            }
            // A placeholder row for the widget; getView draws the widget found in widgetRows, not
            // this Content.
            Content row = new Content(widget.getId(), null, "widget", widget.getUrl());
            int position = rows.size();
            if (widget.getJson() != null) {
                try {
                    // The position comes from the widget JSON's "position" field. A missing field
                    // or unparseable JSON puts the widget at the end.
                    position = new JSONObject(widget.getJson()).optInt("position", rows.size());
                } catch (org.json.JSONException e) {
                    position = rows.size();
                }
            }
            // Clamped to the current rows. For example, position 50 with 20 rows inserts at index
            // 20, and a negative position inserts at 0.
            rows.add(Math.max(0, Math.min(position, rows.size())), row);
            widgetRows.put(row, widget);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Content getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Content row = rows.get(position);
        // Widget rows keep their own view type whatever the style; story and ad rows switch
        // between card and list with updateLayout.
        if (widgetRows.containsKey(row)) {
            return VIEW_TYPE_WIDGET;
        }
        return isCardView() ? VIEW_TYPE_CARD : VIEW_TYPE_ROW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content row = rows.get(position);
        View view;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_WIDGET: {
                WidgetItem widget = widgetRows.get(row);
                StreamHeaderLayout.HeaderAddable<WidgetItem> widgetView;
                // A recycled view is reused only when it is the same kind as the widget; otherwise
                // a new view of the right kind is created.
                if (widget instanceof SportsWidgetItem && convertView instanceof StreamHeaderLayout.SportsWidgetView) {
                    widgetView = (StreamHeaderLayout.HeaderAddable<WidgetItem>) (StreamHeaderLayout.HeaderAddable<?>) convertView;
                } else if (widget instanceof LiveScheduleWidgetItem
                        && convertView instanceof StreamHeaderLayout.SportsLiveScheduleWidgetView) {
                    widgetView = (StreamHeaderLayout.HeaderAddable<WidgetItem>) (StreamHeaderLayout.HeaderAddable<?>) convertView;
                } else if (widget instanceof SportsWidgetItem) {
                    widgetView = (StreamHeaderLayout.HeaderAddable<WidgetItem>) (StreamHeaderLayout.HeaderAddable<?>)
                            new StreamHeaderLayout.SportsWidgetView(parent.getContext());
                } else {
                    // The live-schedule view is created with the parent's context taken as an
                    // Activity.
                    widgetView = (StreamHeaderLayout.HeaderAddable<WidgetItem>) (StreamHeaderLayout.HeaderAddable<?>)
                            new StreamHeaderLayout.SportsLiveScheduleWidgetView((Activity) parent.getContext());
                }
                widgetView.setStyle(style);
                // Data is applied only when it differs, so scrolling back to a widget does not
                // bind it again.
                if (!widgetView.isSameData(widget)) {
                    widgetView.setData(widget);
                }
                view = (View) widgetView;
                break;
            }
            case VIEW_TYPE_CARD: {
                CardRowView cardRowView = convertView instanceof CardRowView
                        ? (CardRowView) convertView : new CardRowView(parent.getContext());
                // Listeners and video control are set on each bind because the view may be
                // recycled from another row.
                cardRowView.setOnSaveButtonClickListener(saveButtonClickListener);
                cardRowView.setVideoControl(videoControl);
                cardRowView.bind(row, position, withSaveButton, themeColor);
                view = cardRowView;
                break;
            }
            default: {
                MediumRowView rowView = convertView instanceof MediumRowView
                        ? (MediumRowView) convertView : new MediumRowView(parent.getContext());
                // List rows use the thumbnail style for every story and ad.
                rowView.bind(row, MediumRowView.STYLE_THUMBNAIL);
                view = rowView;
                break;
            }
        }

        // Set.add is false for rows already reported, so each row fires once until refresh clears
        // shownRows. Reported positions are 1-based: row 0 is reported as 1.
        if (shownRows.add(row)) {
            if (row.isYahooAd() && shouldHandleAdBeacon(row.getAd())) {
                // Only ad rows with a non-null ad send the stream impression, tagged with the same
                // 1-based position.
                row.getAd().notifyShown(com.flurry.android.internal.AdParams.buildStreamImpression(position + 1), view);
            }
            if (itemListener != null) {
                itemListener.onItemShown(row, position + 1);
            }
        }
        return view;
    }
}
