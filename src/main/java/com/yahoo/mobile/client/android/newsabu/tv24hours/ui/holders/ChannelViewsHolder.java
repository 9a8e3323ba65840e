/*
 * Keeps a pool of ChannelView rows that only grows, and puts the first N of them, bound to the
 * category's N channels, into rowViews for RowViewsHolder to show. RowViewsHolder's constructor
 * and setTargetData both call bindViews. setListeners sends the click handlers to every pooled
 * row, and bindViews hands them to each new row.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.ChannelView;

import java.util.ArrayList;
import java.util.List;

/**
 * One ChannelView row per channel of a category. Rows are reused when a new category is set;
 * only missing rows are created.
 */
public class ChannelViewsHolder extends RowViewsHolder<ChannelCategory> {

    /**
     * Created in bindViews and not by an initializer: bindViews first runs inside the super
     * constructor, before this class's initializers, and an initializer would then replace the
     * filled list with an empty one.
     */
    private List<ChannelView> channelViews;
    @Nullable
    private View.OnClickListener channelListener;
    @Nullable
    private View.OnClickListener videoListener;
    @Nullable
    private View.OnClickListener followListener;

    public ChannelViewsHolder(@NonNull Context context, @NonNull ChannelCategory category) {
        super(context, category, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Applies to the rows that exist and to rows created later.
     */
    public void setListeners(@Nullable View.OnClickListener channelListener, @Nullable View.OnClickListener videoListener,
                             @Nullable View.OnClickListener followListener) {
        this.channelListener = channelListener;
        this.videoListener = videoListener;
        this.followListener = followListener;
        for (ChannelView channelView : channelViews) {
            channelView.setListeners(channelListener, videoListener, followListener);
        }
    }

    @Override
    public void bindViews() {
        if (channelViews == null) {
            channelViews = new ArrayList<>();
        }
        List<Channel> channels = targetData.getChannels();
        // A category with a null channel list gets no rows.
        int count = channels != null ? channels.size() : 0;
        // Example: with 5 pooled rows, a category of 7 channels creates 2 more, and one of 3
        // channels creates none.
        while (channelViews.size() < count) {
            ChannelView channelView = new ChannelView(context);
            channelView.setListeners(channelListener, videoListener, followListener);
            channelViews.add(channelView);
        }
        // Only the first count rows are listed. With 5 pooled rows and 3 channels, the last 2 keep
        // their old binding and leave the container on its next fill.
        rowViews.clear();
        for (int i = 0; i < count; i++) {
            ChannelView channelView = channelViews.get(i);
            // Rows are numbered from 1 within the category.
            channelView.bind(targetData.getUuid(), i + 1, channels.get(i));
            rowViews.add(channelView);
        }
    }
}
