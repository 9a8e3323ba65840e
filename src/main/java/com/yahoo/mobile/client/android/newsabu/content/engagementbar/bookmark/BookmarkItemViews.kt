package com.yahoo.mobile.client.android.newsabu.content.engagementbar.bookmark

import android.widget.ImageView
import com.yahoo.mobile.client.android.newsabu.R

/**
 * The engagement bar's bookmark icon: it is disabled and dimmed while a bookmark request runs,
 * and selected while the article is saved.
 */
private const val LOADING_ALPHA = 0.5f

/** A bookmark request for this icon is running. */
val ImageView.isBookmarkLoading: Boolean
    get() = !isEnabled

/** The icon shows the article as saved. */
val ImageView.isBookmarkSaved: Boolean
    get() = isSelected

fun ImageView.showBookmarkLoading() {
    isEnabled = false
    alpha = LOADING_ALPHA
}

/** Ends loading and shows the saved or unsaved icon. */
fun ImageView.showBookmarkSaved(isSaved: Boolean) {
    isEnabled = true
    alpha = 1f
    isSelected = isSaved
    setImageResource(if (isSaved) R.drawable.common_ic_bookmark_saved else R.drawable.common_ic_bookmark_unsaved)
}
