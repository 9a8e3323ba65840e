/*
 * Supplies the article engagement bar with its configuration and answers the bar's callbacks for
 * comments, sharing and two custom items keyed "save" and "home". The config getter registers this
 * helper as the item listener, so clicks, shown events and enable checks come back through the
 * overrides, which route by item id to private handlers. Bookmark work runs in the lifecycle scope
 * of the view's nearest host owner. The shown handler keeps the icon in step with the stored
 * bookmark while that owner is resumed, and the click handler adds or deletes the bookmark and
 * then sets the icon from the result.
 */
package com.yahoo.mobile.client.android.newsabu.content.engagementbar

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.valsatec.article.ui.config.EngagementBarConfig
import com.valsatec.article.ui.config.EngagementBarCustomItem
import com.valsatec.article.ui.interfaces.IArticleEngagementBarItemListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.comments.CanvassManager
import com.yahoo.mobile.common.coroutine.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.abu.common.utils.findNearestHostLifecycleOwner
import com.yahoo.mobile.client.android.abu.common.utils.getActivity
import com.yahoo.mobile.client.android.abu.common.utils.getActivityLifecycleScope
import com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDbItem
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.repository.BookmarkRepository
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.showBookmarkActionHandledToast
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.ArticleYi13nLogger
import com.yahoo.mobile.client.android.newsabu.content.createCanvassParams
import com.yahoo.mobile.client.android.newsabu.content.bookmarkType
import com.yahoo.mobile.client.android.newsabu.content.isCommentSupported
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.bookmark.isBookmarkLoading
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.bookmark.isBookmarkSaved
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.bookmark.showBookmarkLoading
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.bookmark.showBookmarkSaved

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * isCommentEnabled is read once, when the helper is built without that argument, so config keeps
 * that value for the life of this instance.
 */
internal class EngagementBarHelper(
    private val isCommentEnabled: Boolean = CanvassManager.isCommentEnabled(CommonModule.application),
    private val bookmarkRepository: BookmarkRepository = BookmarkRepository,
    private val articleYi13nLogger: ArticleYi13nLogger
) : IArticleEngagementBarItemListener {

    companion object {
        private const val TAG = "EngagementBarHelper"
    }

    /**
     * Builds a new config on every read. The custom item ids "save" and "home" must match the
     * strings checked in the dispatch methods below, or their events fall through to false. With
     * the icon cap at Int.MAX_VALUE, every item can be shown.
     */
    val config: EngagementBarConfig
        get() = EngagementBarConfig.Builder()
            .commentsCountEnabled(isCommentEnabled)
            .engagementBarMaxIconCount(Int.MAX_VALUE)
            .copyLinkEnabled(false)
            .engagementBarShowOnlyCommentsCount(true)
            .engagementBarCustomItems(
                listOf(
                    EngagementBarCustomItem(
                        "save",
                        true,
                        false,
                        "bookmark"
                    ),
                    EngagementBarCustomItem(
                        "home",
                        true,
                        false,
                        "home"
                    )
                )
            )
            .engagementBarItemListener(this)
            .build()

    /**
     * Returns true when a login was requested, which tells the caller to stop. Returns false when
     * the user is already logged in.
     */
    private fun requestLoginIfUserNotLogin(): Boolean {
        if (!AccountHelper.getInstance().isUserLoggedIn) {
            AccountHelper.getInstance().requestLogIn()
            return true
        }
        return false
    }

    /**
     * Returns true to mark the click as handled even when the context yields no activity and
     * nothing is launched.
     */
    override fun onCommentButtonClicked(content: ArticleContent, context: Context): Boolean {
        articleYi13nLogger.logEngagementBarClick(EngagementBarButton.Comment)
        context.getActivity()?.let {
            CanvassManager.launchCanvassActivity(content.createCanvassParams(), it)
        }
        return true
    }

    private suspend fun addBookmark(uuid: String, type: BookmarkType): Boolean {
        return bookmarkRepository.addBookmarkItem(uuid, type)
    }

    private suspend fun deleteBookmark(uuid: String): Boolean {
        return bookmarkRepository.deleteBookmarkItem(uuid)
    }

    private suspend fun getBookmarkItem(uuid: String): LiveData<BookmarkDbItem> {
        return bookmarkRepository.getBookmarkItem(uuid)
    }

    /**
     * Each guard returns silently before any logging: no host lifecycle owner, content with no
     * bookmark type, a request already loading, or a user who is not logged in.
     */
    private fun onBookmarkButtonClicked(
        customItem: ImageView,
        content: ArticleContent
    ) {
        val lifecycleScope = customItem.findNearestHostLifecycleOwner()?.lifecycleScope ?: return

        val type = content.bookmarkType ?: return

        // Ignoring taps while loading keeps a second tap from starting an overlapping add or
        // delete.
        if (customItem.isBookmarkLoading) return
        if (requestLoginIfUserNotLogin()) return

        articleYi13nLogger.logEngagementBarClick(EngagementBarButton.Save)

        // Read before the coroutine starts, so the action follows the icon as it looked at the
        // moment of the tap.
        val wasSaved = customItem.isBookmarkSaved

        lifecycleScope.launch {
            customItem.showBookmarkLoading()
            // Example: the icon shows unsaved and the add returns false. The toast gets
            // STATE_UNSAVED with failure, and showBookmarkSaved(false) leaves the icon unsaved.
            if (!wasSaved) {
                val addSucceeded = addBookmark(content.uuid, type)
                val state = when (addSucceeded) {
                    true -> BookmarkState.STATE_SAVED
                    false -> BookmarkState.STATE_UNSAVED
                }
                showBookmarkActionHandledToast(customItem.context, state, addSucceeded)
                customItem.showBookmarkSaved(addSucceeded)
            } else {
                val deleteSucceeded = deleteBookmark(content.uuid)
                val state = when (deleteSucceeded) {
                    true -> BookmarkState.STATE_UNSAVED
                    false -> BookmarkState.STATE_SAVED
                }
                showBookmarkActionHandledToast(customItem.context, state, deleteSucceeded)
                // Inverted because a failed delete means the bookmark is still saved:
                // deleteSucceeded = false gives showBookmarkSaved(true).
                customItem.showBookmarkSaved(!deleteSucceeded)
            }
        }
    }

    /**
     * repeatOnLifecycle runs the block each time the owner reaches RESUMED and cancels it when the
     * owner drops below that state. So the item is read again on every resume and not watched
     * while paused. A view with no host owner gets no update.
     */
    private fun onBookmarkButtonShown(
        customItem: ImageView,
        content: ArticleContent
    ) {
        val lifecycleOwner = customItem.findNearestHostLifecycleOwner()
        lifecycleOwner?.lifecycleScope?.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                customItem.showBookmarkLoading()
                val bookmarkDbItemLiveData = getBookmarkItem(content.uuid)
                // A null emission shows the icon as unsaved, because null?.isSaved never equals
                // STATE_SAVED.
                bookmarkDbItemLiveData.asFlow().collect {
                    // Switching to Main keeps the view update on the main thread, whatever
                    // dispatcher the collection runs on.
                    withContext(Dispatchers.Main) {
                        customItem.showBookmarkSaved(it?.isSaved == BookmarkState.STATE_SAVED)
                    }
                }
            }
        }
    }

    /**
     * Styles the text right away, then fills in the count from the caller's scope. If the fetch
     * fails, the error goes to the handler built with TAG and the text is left as it was.
     */
    private fun onCommentButtonShown(
        customItem: TextView,
        content: ArticleContent,
        lifecycleCoroutineScope: LifecycleCoroutineScope
    ) {
        with(customItem) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            includeFontPadding = false
            gravity = Gravity.CENTER
        }
        lifecycleCoroutineScope.launch(defaultCoroutineExceptionHandler(TAG)) {
            CanvassManager.getMessageTotalCount(content.createCanvassParams(), customItem.context).let {
                customItem.text = it.toString()
            }
        }
    }

    private fun onHomeButtonClicked(context: Context) {
        articleYi13nLogger.logEngagementBarClick(EngagementBarButton.Home)
        // CLEAR_TOP makes Android finish the activities above the target when the target is
        // already in the task, instead of stacking a new one on top.
        context.startActivity(
            CommonModule.app.intentProvider.getNewsTabIntentByTabId(context, null, true).apply {
                flags += Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        )
    }

    private fun onHomeButtonShown(
        customItem: ImageView
    ) {
        customItem.apply {
            setImageResource(R.drawable.fuji_home)
        }
    }

    /**
     * Returns false without logging when the link or title is missing. Otherwise it logs and
     * returns true, even if the context has no activity scope and no chooser is shown.
     */
    override fun onShareButtonClicked(
        content: ArticleContent,
        context: Context
    ): Boolean {
        val link = content.link ?: return false
        val title = content.title ?: return false

        context.getActivityLifecycleScope()?.launch {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, title)
                putExtra(Intent.EXTRA_TEXT, link)
            }
            // The chooser is titled with the article title, and the link travels as the shared
            // text.
            context.startActivity(Intent.createChooser(shareIntent, title))
        }

        articleYi13nLogger.logEngagementBarClick(EngagementBarButton.Share)
        return true
    }

    override fun onEngagementBarCustomItemClicked(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent
    ): Boolean {
        // Returns false for any id other than the two custom items, which leaves that click to the
        // bar.
        return when (customItemId) {
            "save" -> {
                onBookmarkButtonClicked(customItem, content)
                true
            }
            "home" -> {
                onHomeButtonClicked(customItem.context)
                true
            }
            else -> false
        }
    }

    override fun onEngagementBarCustomItemShown(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent
    ): Boolean {
        return when (customItemId) {
            "save" -> {
                onBookmarkButtonShown(customItem, content)
                true
            }
            "home" -> {
                onHomeButtonShown(customItem)
                true
            }
            else -> false
        }
    }

    override fun onEngagementBarCustomTextShown(
        customItemId: String,
        customItem: TextView,
        content: ArticleContent,
        lifecycleCoroutineScope: LifecycleCoroutineScope?
    ): Boolean {
        // Always reports the item as handled, whatever customItemId is. Every custom text is
        // treated as the comment count, and it loads only when a scope is given.
        return true.also {
            lifecycleCoroutineScope?.let {
                onCommentButtonShown(customItem, content, it)
            }
        }
    }

    override fun enableItem(
        itemId: String,
        content: ArticleContent
    ): Boolean {
        // "save" is enabled only when the content has a bookmark type, the same condition the
        // click handler checks. Ids not listed here default to enabled.
        return when (itemId) {
            "home" -> {
                true
            }
            "save" -> {
                content.bookmarkType != null
            }
            "COMMENTS" -> {
                content.isCommentSupported()
            }
            else -> {
                true
            }
        }
    }
}
