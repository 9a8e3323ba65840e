/*
 * Turns a follow button's result into the shared action-handled toast, picking its type from the
 * item's latest follow state and using the follow strings, with no action button.
 */
package com.yahoo.mobile.client.android.abu.follow.utils

import android.content.Context
import com.yahoo.mobile.client.android.abu.common.utils.ToastType
import com.yahoo.mobile.client.android.abu.common.view.showActionHandledToast
import com.yahoo.mobile.client.android.abu.follow.R
import com.yahoo.mobile.client.android.abu.follow.model.FollowState

/**
 * Toast for the result of a follow button click: followed, unfollowed, or failed.
 */
fun showFollowActionHandledToast(
    context: Context?,
    latestState: FollowState,
    isUpdatedSuccess: Boolean
) {
    // Without a context the strings cannot be read, so no toast is shown.
    context ?: return
    showActionHandledToast(
        latestState = when (latestState) {
            // TRUE means followed and FALSE unfollowed; UNKNOWN falls to FAIL.
            FollowState.TRUE -> ToastType.SUCCESS_POSITIVE
            FollowState.FALSE -> ToastType.SUCCESS_NEGATIVE
            else -> ToastType.FAIL
        },
        isUpdatedSuccess = isUpdatedSuccess,
        successPositiveMessage = context.getString(R.string.follow_toast_followed),
        successNegativeMessage = context.getString(R.string.follow_toast_unfollowed),
        enableActionButton = false
    )
}
