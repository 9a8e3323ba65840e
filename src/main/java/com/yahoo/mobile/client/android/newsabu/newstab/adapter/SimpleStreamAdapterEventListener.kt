/*
 * Gives every callback of NewsTabStreamAdapter.EventListener an empty body, so a screen extends
 * this class and overrides only the events it acts on. Its breaking news and embed link callbacks
 * match the listener signatures of BreakingNewsViewHolder and EmbedBlockViewHolder. Its bookmark
 * callback matches the one in MySaveListAdapter.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter

import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * A stream adapter listener that ignores every event; subclasses override the ones they handle.
 */
open class SimpleStreamAdapterEventListener : NewsTabStreamAdapter.EventListener {
    override fun onLoadMoreTriggered() = Unit

    override fun onMoreLinkClicked(url: String) = Unit

    /**
     * The NTK pager reports its index as a Long; here it is an Int.
     */
    override fun onTabNtkClicked(ntkItem: StreamAdapterItem.NtkItem, index: Int, expId: String?) = Unit

    override fun onTabNtkSwiped() = Unit

    /**
     * rid is the request id carried on the stream item, for logging.
     */
    override fun onTabNtkSelected(ntkItem: StreamAdapterItem.NtkItem, index: Int, expId: String?, rid: String?) = Unit

    override fun onBreakingNewsClicked(item: StreamAdapterItem.BreakingNews.Item, index: Int) = Unit

    override fun onEmbedBlockLinkClicked(url: String) = Unit

    override fun onStoryItemClicked(item: StreamAdapterItem.StoryItem) = Unit

    override fun onStoryItemShareClicked(item: StreamAdapterItem.StoryItem) = Unit

    override fun onVideoItemClicked(item: StreamAdapterItem.VideoItem) = Unit

    override fun onVideoItemShareClicked(item: StreamAdapterItem.VideoItem) = Unit

    override fun onShortcutsItemClicked(widgetId: String?, itemIndex: Int, item: StreamAdapterItem.Shortcuts.Item) = Unit

    /**
     * isUpdatedSuccess and latestState come from the bookmark button after it tries to change the
     * saved state.
     */
    override fun onBookmarkButtonClick(id: String, isUpdatedSuccess: Boolean, latestState: BookmarkState) = Unit
}
