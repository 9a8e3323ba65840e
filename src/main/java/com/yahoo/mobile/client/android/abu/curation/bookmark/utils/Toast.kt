/*
 * Shows the toast that confirms a save or an unsave, with an action button that opens the
 * saved-items tab.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark.utils

import android.content.Context
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.utils.ToastType
import com.yahoo.mobile.client.android.abu.common.view.showActionHandledToast
import com.yahoo.mobile.client.android.abu.curation.R
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState

private fun openMySaveTab(context: Context) {
    CommonModule.app.intentProvider.getMySaveTabIntent(context).let(context::startActivity)
}

fun showBookmarkActionHandledToast(
    context: Context?,
    latestState: BookmarkState,
    isUpdatedSuccess: Boolean,
    enableActionButton: Boolean = true
) {
    // A null context shows nothing, because the message strings and the button action both need a
    // context.
    context ?: return
    showActionHandledToast(
        latestState = when (latestState) {
            BookmarkState.STATE_SAVED -> ToastType.SUCCESS_POSITIVE
            BookmarkState.STATE_UNSAVED -> ToastType.SUCCESS_NEGATIVE
            else -> ToastType.FAIL
        },
        isUpdatedSuccess = isUpdatedSuccess,
        successPositiveMessage = context.getString(R.string.common_saved_to_save_list),
        successNegativeMessage = context.getString(R.string.common_remove_from_save_list),
        clickText = context.getString(R.string.common_check),
        clickAction = { openMySaveTab(context) },
        enableActionButton = enableActionButton
    )
}
