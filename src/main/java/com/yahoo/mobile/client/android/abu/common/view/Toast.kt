/*
 * Picks which toast to show once an update has finished: a failed update always shows the generic
 * error message, while a successful one shows the positive or negative message according to the
 * toast type. Only the positive case can carry an action button, and only when it is enabled.
 */
package com.yahoo.mobile.client.android.abu.common.view

import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.ToastType

/**
 * Shows a toast for the result of a handled action.
 */
fun showActionHandledToast(
    latestState: ToastType,
    isUpdatedSuccess: Boolean,
    successPositiveMessage: String,
    successNegativeMessage: String,
    clickText: String? = null,
    clickAction: (() -> Unit)? = null,
    enableActionButton: Boolean = true
) {
    if (isUpdatedSuccess) {
        // Any ToastType other than the two success types shows nothing at all.
        when (latestState) {
            ToastType.SUCCESS_POSITIVE -> {
                // With the action disabled, clickText and clickAction are ignored even when they
                // are given.
                if (enableActionButton) {
                    FujiToastUtils.showMessage(
                        message = successPositiveMessage,
                        type = latestState,
                        action = clickText,
                        onActionListener = { clickAction?.invoke() }
                    )
                } else {
                    FujiToastUtils.showMessage(
                        message = successPositiveMessage,
                        type = latestState
                    )
                }
            }
            ToastType.SUCCESS_NEGATIVE -> {
                FujiToastUtils.showMessage(successNegativeMessage, latestState)
            }
            else -> {}
        }
    } else {
        FujiToastUtils.showErrorMessage()
    }
}
