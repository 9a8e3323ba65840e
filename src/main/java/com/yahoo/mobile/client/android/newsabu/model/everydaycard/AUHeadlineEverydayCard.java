package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import com.yahoo.mobile.client.android.newsabu.model.content.ContentListWidgetItem;

/**
 * An Australian content list ("todays_headlines" or "trending_videos") shown as an everyday card.
 * It keeps the list's id, type and url.
 */
public class AUHeadlineEverydayCard extends EverydayCard {

    public static final int TYPE_AU_CONTENT_LIST = 141;

    private final ContentListWidgetItem contentListWidgetItem;

    public AUHeadlineEverydayCard(ContentListWidgetItem contentListWidgetItem) {
        super(contentListWidgetItem.getId(), contentListWidgetItem.getType(), contentListWidgetItem.getUrl());
        this.contentListWidgetItem = contentListWidgetItem;
        this.title = contentListWidgetItem.getDisplayName();
    }

    @Override
    public int getWidgetType() {
        return TYPE_AU_CONTENT_LIST;
    }

    public ContentListWidgetItem getContentListWidgetItem() {
        return contentListWidgetItem;
    }
}
