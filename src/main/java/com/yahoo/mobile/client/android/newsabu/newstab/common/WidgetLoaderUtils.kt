/*
 * Picks the suspend parsers from WidgetResultParseHelper that apply to a widget's fetched JSON
 * response: one turns it into stream adapter items, the other derives the next page Request. The
 * choice rests on the widget type, and for content lists on the presentation style too.
 */
@file:JvmName("WidgetLoaderKt")

package com.yahoo.mobile.client.android.newsabu.newstab.common

import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.common.WidgetLoader.Request
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab.Widget
import com.yahoo.mobile.client.android.newsabu.newstab.model.WidgetResultParseHelper
import org.json.JSONObject

internal fun Widget.getStreamParser(): (suspend (JSONObject) -> List<StreamAdapterItem>?)? {
    // Widgets lacking a type or presentation style get no parser, so callers must handle the null.
    if (!isValidWidget(this)) {
        return null
    }
    return when (type) {
        Widget.Type.Ntk -> WidgetResultParseHelper.homeTabNtkParser
        Widget.Type.BreakingNews -> WidgetResultParseHelper.breakingNewsStreamParser
        Widget.Type.EmbedBlock -> WidgetResultParseHelper.embedBlockParser
        Widget.Type.ContentList -> {
            // Content lists shown in Ntk style use the category tab Ntk parser; any other style
            // parses as a plain content list.
            when (presentationStyle) {
                Widget.PresentationStyle.Ntk -> WidgetResultParseHelper.categoryTabNtkParser
                else -> WidgetResultParseHelper.contentListStreamParser
            }
        }
        Widget.Type.Stream -> WidgetResultParseHelper.streamParser
        Widget.Type.NtkStream -> WidgetResultParseHelper.streamParser
        Widget.Type.Editorial -> WidgetResultParseHelper.editorialStreamParser
        Widget.Type.MultiStream -> WidgetResultParseHelper.multiStreamStreamParser
        Widget.Type.Shortcuts -> WidgetResultParseHelper.shortcutsParser
        else -> null
    }
}

internal fun Widget.getNextRequestParser(): (suspend (Request, JSONObject) -> Request?) {
    // Only content lists and streams page; other types get a lambda that yields null, so no
    // further request follows.
    return when (type) {
        Widget.Type.ContentList -> WidgetResultParseHelper.contentListNextRequestParser
        Widget.Type.Stream -> WidgetResultParseHelper.streamNextRequestParser
        Widget.Type.NtkStream -> WidgetResultParseHelper.streamNextRequestParser
        else -> { _, _ -> null }
    }
}

// A widget can only be parsed when both its type and presentation style are known.
private fun isValidWidget(widget: Widget): Boolean =
    widget.type != null && widget.presentationStyle != null
