/*
 * Holds a tab id and a presentation style. It maps each StreamAdapterItem through
 * FollowTabViewModel.applyWidgetData with those two values, so it can go wherever a one-argument
 * item mapper is expected.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow;

import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem;
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab;

import kotlin.jvm.functions.Function1;

public final class FollowTabItemBinder implements Function1 {
    public final String tabId;
    public final NewsTab.Widget.PresentationStyle presentation;

    public FollowTabItemBinder(String tabId, NewsTab.Widget.PresentationStyle presentation) {
        this.tabId = tabId;
        this.presentation = presentation;
    }

    @Override
    public final Object invoke(Object value) {
        // Any argument that is not a StreamAdapterItem throws ClassCastException here.
        StreamAdapterItem item = (StreamAdapterItem) value;
        return FollowTabViewModel.applyWidgetData(tabId, presentation, item);
    }
}
