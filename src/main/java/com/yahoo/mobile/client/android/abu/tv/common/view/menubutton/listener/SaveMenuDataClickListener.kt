/*
 * Runs the bookmark toggle asynchronously. The click handler snapshots the saved state and returns
 * at once. It launches the repository call in the context's lifecycle scope when the context is a
 * LifecycleOwner, and otherwise in a new main scope.
 */
package com.yahoo.mobile.client.android.abu.tv.common.view.menubutton.listener

import android.content.Context
import android.view.MenuItem
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.repository.BookmarkRepository
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.showBookmarkActionHandledToast
import com.yahoo.mobile.client.android.abu.tv.common.view.menubutton.SaveMenuData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Toggles the bookmark of [uuid]: removes it when [saveMenuData] shows it saved, otherwise adds it
 * as [bookmarkType], then shows the result toast. Without a bookmark type nothing is saved.
 */
class SaveMenuDataClickListener(
    private val context: Context,
    private val uuid: String,
    private val bookmarkType: BookmarkType?,
    private val saveMenuData: SaveMenuData
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The state is read once, so the coroutine acts on the state at tap time.
        val wasSaved = saveMenuData.isSave()
        val type = bookmarkType
        // Returning false reports the click as unhandled. A saved item can still be removed
        // without a type.
        if (!wasSaved && type == null) {
            return false
        }
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope()
        scope.launch {
            val isSuccess = if (wasSaved) {
                BookmarkRepository.deleteBookmarkItem(uuid)
            } else {
                // type is non-null here: the check above returned whenever the item was unsaved
                // and the type was null.
                BookmarkRepository.addBookmarkItem(uuid, type!!)
            }
            // A failure keeps the earlier state. For example, a failed delete of a saved item
            // still reports STATE_SAVED.
            val latestState = when (isSuccess) {
                true -> if (wasSaved) BookmarkState.STATE_UNSAVED else BookmarkState.STATE_SAVED
                false -> if (wasSaved) BookmarkState.STATE_SAVED else BookmarkState.STATE_UNSAVED
            }
            showBookmarkActionHandledToast(context, latestState, isSuccess)
        }
        return true
    }
}
