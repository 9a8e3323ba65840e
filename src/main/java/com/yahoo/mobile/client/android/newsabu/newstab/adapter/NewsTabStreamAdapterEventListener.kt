/*
 * Routes click events from the news tab stream to a destination. Hosted articles with an id go to
 * the article pager or a content intent, non-hosted ones open in a mini browser, and everything
 * else goes through the app's deep-link handler. The fragment is held only weakly, so every path
 * that needs a Context reads it again and returns silently once the fragment is gone or detached.
 * Pager launch info comes from NewsTabStreamArticlePagerLaunchInfoFactory using the current
 * LiveData snapshot of the stream. When that snapshot or the factory result is null, most handlers
 * drop the click, but NTK clicks fall back to opening the URL.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.article.BreakingNewsLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.share.ShareAppUtils
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.showBookmarkActionHandledToast
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.BreakingNews
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.NtkItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.Shortcuts
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.StoryItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem.VideoItem
import java.lang.ref.WeakReference

open class NewsTabStreamAdapterEventListener(
    fragment: Fragment,
    private val streamList: LiveData<List<StreamAdapterItem>>,
    private val streamLoaderRegistryKey: NewsArticlePagerLoaderRegistryKey,
    private val breakingNewsLoaderRegistryKey: BreakingNewsLoaderRegistryKey? = null,
    private val newsArticlePagerLauncher: ActivityResultLauncher<NewsArticlePagerLaunchInfo>,
) : SimpleStreamAdapterEventListener() {
    /**
     * A weak reference does not keep the fragment reachable, so any use of it must handle null.
     */
    private val fragmentRef = WeakReference(fragment)
    /**
     * This is null after the fragment is collected or while it is not attached, and callers then
     * return without acting.
     */
    private val context: Context?
        get() = fragmentRef.get()?.context
    private val launchInfoFactory = NewsTabStreamArticlePagerLaunchInfoFactory()

    override fun onBreakingNewsClicked(item: BreakingNews.Item, index: Int) {
        // Without a breaking-news key every breaking news click is ignored, including those with
        // an empty id that would otherwise only open a URL.
        breakingNewsLoaderRegistryKey ?: return

        // An item with an id is opened as an article in the pager. An item with an empty id has no
        // article to locate, so its link URL is used instead.
        if (item.id.isNotEmpty()) {
            val info = launchInfoFactory.getPagerLaunchInfoForBreakingNewsClicked(
                item,
                streamList.value ?: return,
                breakingNewsLoaderRegistryKey,
            ) ?: return
            val context = context ?: return
            // Unlike stream cards, breaking news starts this intent directly with startActivity
            // rather than through newsArticlePagerLauncher.
            val intent = CommonModule.app.intentProvider.getNewsContentIntentByUUIDs(context, info)
            context.startActivity(intent)
        } else {
            openUrl(item.linkUrl)
        }
    }

    override fun onBookmarkButtonClick(
        id: String,
        isUpdatedSuccess: Boolean,
        latestState: BookmarkState,
    ) {
        // The activity may be null here, and it is passed on as is.
        val activity = this.fragmentRef.get()?.activity

        showBookmarkActionHandledToast(
            context = activity,
            latestState = latestState,
            isUpdatedSuccess = isUpdatedSuccess,
        )
    }

    override fun onEmbedBlockLinkClicked(url: String) {
        openUrl(url)
    }

    override fun onMoreLinkClicked(url: String) {
        openUrl(url)
    }

    override fun onShortcutsItemClicked(widgetId: String?, itemIndex: Int, item: Shortcuts.Item) {
        openUrl(item.linkUrl)
    }

    override fun onStoryItemClicked(item: StoryItem) {
        // Non-hosted content skips the pager and opens its URL in the mini browser.
        if (!item.streamContent.isHosted) {
            val context = context ?: return
            MiniBrowserActivity.launch(context, item.streamContent.url, true)
        } else {
            // A hosted item with a blank id can't be placed in the pager's UUID list, so it opens
            // through the deep-link handler.
            if (item.id.isBlank()) {
                openUrl(item.streamContent.url)
                return
            }
            val info = launchInfoFactory.getPagerLaunchInfoForNewsStreamCardClicked(
                item,
                streamList.value ?: return,
                streamLoaderRegistryKey,
            ) ?: return
            newsArticlePagerLauncher.launch(info)
        }
    }

    override fun onStoryItemShareClicked(item: StoryItem) {
        shareUrl(item.streamContent.title, item.streamContent.url)
    }

    override fun onTabNtkClicked(ntkItem: NtkItem, index: Int, expId: String?) {
        // The snapshot is checked before the hosted check, so while the stream is null even
        // non-hosted NTK clicks are ignored.
        val streamList = streamList.value ?: return

        if (!ntkItem.isHosted) {
            val context = context ?: return
            MiniBrowserActivity.launch(context, ntkItem.url, true)
        } else {
            val info = launchInfoFactory.getPagerLaunchInfoForNtkItemClicked(
                ntkItem,
                streamList,
                streamLoaderRegistryKey,
            )
            // Null info means the NTK item is not among the valid NTK articles, so its URL is
            // opened as a fallback.
            if (info != null) {
                newsArticlePagerLauncher.launch(info)
            } else {
                openUrl(ntkItem.url)
            }
        }
    }

    /**
     * Video cards are neither checked for hosting nor for a blank id. A null snapshot or null
     * launch info drops the click.
     */
    override fun onVideoItemClicked(item: VideoItem) {
        val info = launchInfoFactory.getPagerLaunchInfoForNewsStreamCardClicked(
            item,
            streamList.value ?: return,
            streamLoaderRegistryKey,
        ) ?: return

        newsArticlePagerLauncher.launch(info)
    }

    override fun onVideoItemShareClicked(item: VideoItem) {
        shareUrl(item.streamContent.title, item.streamContent.url)
    }

    /**
     * All non-pager URLs pass through the app's deep-link handler, which gets the fragment's
     * current context.
     */
    private fun openUrl(url: String) {
        val context = context ?: return
        CommonModule.app.handleDeepLink(context, url)
    }

    private fun shareUrl(title: String?, articleUrl: String?) {
        // Sharing is skipped when there is no URL, and a null title is shared as an empty string.
        articleUrl ?: return
        val context = context ?: return
        ShareAppUtils.shareArticle(
            url = articleUrl,
            title = title.orEmpty(),
            context = context,
        )
    }
}
