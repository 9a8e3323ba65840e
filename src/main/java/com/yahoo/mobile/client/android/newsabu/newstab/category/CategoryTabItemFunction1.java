/*
 * Binds a tab ID, a widget index and a presentation style to a callback that takes one stream
 * item. Each item passed in is then sent to CategoryTabViewModel.appendWidgetData with the same
 * three values.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category;

import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem;
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab;

import kotlin.jvm.functions.Function1;

public final class CategoryTabItemFunction1 implements Function1 {
    public final NewsTab.Widget.PresentationStyle presentationStyle;
    public final String tabId;
    public final int widgetIndex;

    public CategoryTabItemFunction1(String tabId, int widgetIndex, NewsTab.Widget.PresentationStyle presentationStyle) {
        this.tabId = tabId;
        this.widgetIndex = widgetIndex;
        this.presentationStyle = presentationStyle;
    }

    @Override
    public final Object invoke(Object item) {
        // The argument must be a StreamAdapterItem; anything else fails with ClassCastException.
        StreamAdapterItem streamAdapterItem = (StreamAdapterItem) item;
        return CategoryTabViewModel.appendWidgetData(this.tabId, this.widgetIndex, this.presentationStyle, streamAdapterItem);
    }
}
