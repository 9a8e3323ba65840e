/*
 * Save/unsave menu entry for one piece of content, keyed by uuid. A BookmarkUiHelper created with
 * each instance reports bookmark state changes. Each report records whether the content is saved
 * and switches the menu item's title between the two given titles. bind must run first, because
 * until a MenuItem is stored the title updates are dropped. Clicks go to a
 * SaveMenuDataClickListener that is given this instance.
 */
package com.yahoo.mobile.client.android.abu.tv.common.view.menubutton

import android.content.Context
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.curation.bookmark.BookmarkUiHelper
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.tv.common.bookmarkType
import com.yahoo.mobile.client.android.abu.tv.common.view.menubutton.listener.SaveMenuDataClickListener
import kotlinx.parcelize.Parcelize

@Parcelize
class SaveMenuData(
    val toSaveTitle: String?,
    val toUnsaveTitle: String?,
    @IdRes override val menuId: Int,
    val uuid: String,
    val link: String?,
    val type: String?,
    val duration: Long
) : MenuData(toSaveTitle, menuId), Parcelable {

    /**
     * Like the other body properties, Parcelize does not write this, so it is false again after
     * unparceling until the helper reports.
     */
    private var isSave = false
    private var rootView: View? = null
    private var menuItem: MenuItem? = null
    /**
     * Null when type is null; otherwise it comes from the bookmarkType extension on the string.
     */
    private val bookmarkType: BookmarkType? = type?.run { this.bookmarkType() }

    /**
     * Create a [BookmarkUiHelper] which will observe the bookmark state of this content
     * and update the title.
     */
    private val bookmarkUiHelper = BookmarkUiHelper(
        uuid,
        object : BookmarkUiHelper.Listener {
            override fun updateBookmarkState(bookmarkState: BookmarkState) {
                isSave = bookmarkState == BookmarkState.STATE_SAVED
                updateMenuTitle(isSave)
            }
        }
    )

    private fun updateMenuTitle(isSaved: Boolean) {
        menuItem?.setTitle(if (isSaved) toUnsaveTitle else toSaveTitle)
    }

    /**
     * Keeps the menu view and item, and binds the view to the bookmark helper.
     */
    override fun bind(menuView: View, menuItem: MenuItem) {
        rootView = menuView
        this.menuItem = menuItem
        bookmarkUiHelper.bindView(menuView)
    }

    override fun createOnclickListener(context: Context): MenuItem.OnMenuItemClickListener {
        // Each call builds a new listener that holds the uuid, the derived type and this instance.
        return SaveMenuDataClickListener(context, uuid, bookmarkType, this)
    }

    /**
     * To check if the content is saved.
     */
    fun isSave() = isSave
}
