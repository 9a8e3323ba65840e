/*
 * Decides whether a comment shows a moderation banner and a covering overlay, and binds them when
 * it does. Only the comment's owner sees either one: a blocked or rejected comment gets the
 * rejected icon and text, and an unpublished pending or approval-required comment gets the pending
 * icon and text. Both cases go through a private helper that fills the icon and message, tints the
 * overlay and wires the two click callbacks. In every other case both views are hidden.
 */
package landaZo.core.utils

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.domain.appenum.CommentStatus
import landaZo.core.domain.model.Comment

internal fun setupModerationStatusIfNeed(
    comment: Comment,
    currentUserId: String?,
    statusesLayout: ViewGroup,
    statusIcon: ImageView,
    moderationStatusMessage: AppCompatTextView,
    disableCommentLayout: View,
    themeParams: LandaZoThemeParams,
    onRejectedStatusClicked: () -> Unit,
    onPendingStatusClicked: () -> Unit,
    onItemClicked: () -> Unit,
) {
    // BLOCKED and REJECT share one look. A non-owner viewer falls through to the else branch even
    // for a rejected comment.
    if ((comment.status == CommentStatus.BLOCKED || comment.status == CommentStatus.REJECT) &&
        comment.isCommentOwner(currentUserId)
    ) {
        statusesLayout.visibility = View.VISIBLE
        disableCommentLayout.visibility = View.VISIBLE
        // Visibility is set before this call because the helper never changes visibility. It only
        // fills content and listeners.
        bindStatusView(
            statusesLayout = statusesLayout,
            statusIcon = statusIcon,
            moderationStatusMessage = moderationStatusMessage,
            disableCommentLayout = disableCommentLayout,
            themeParams = themeParams,
            iconRes = R.drawable.landazo_core_ic_rejected,
            textRes = R.string.landazo_core_comment_rejected_message,
            onStatusClicked = onRejectedStatusClicked,
            onItemClicked = onItemClicked
        )
    } else if ((comment.status == CommentStatus.PENDING || comment.status == CommentStatus.REQUIRE_APPROVAL) &&
        !comment.published && comment.isCommentOwner(currentUserId)
    ) {
        statusesLayout.visibility = View.VISIBLE
        disableCommentLayout.visibility = View.VISIBLE
        bindStatusView(
            statusesLayout = statusesLayout,
            statusIcon = statusIcon,
            moderationStatusMessage = moderationStatusMessage,
            disableCommentLayout = disableCommentLayout,
            themeParams = themeParams,
            iconRes = R.drawable.landazo_core_icon_pending,
            textRes =
                if (comment.strictMode) {
                    // A strict-mode comment gets a separate waiting-approval string. The icon and
                    // callback stay the same as in non-strict mode.
                    R.string.landazo_core_comment_waiting_approval_strict
                } else {
                    R.string.landazo_core_comment_waiting_approval
                },
            onStatusClicked = onPendingStatusClicked,
            onItemClicked = onItemClicked
        )
    } else {
        // Hiding both views here clears whatever an earlier bind of these same views left visible,
        // such as a published or non-owned comment after a pending one.
        statusesLayout.visibility = View.GONE
        disableCommentLayout.visibility = View.GONE
    }
}

/**
 * Fills the banner and overlay with the given icon and message and attaches the callbacks. The
 * caller must already have made the views visible.
 */
private fun bindStatusView(
    statusesLayout: ViewGroup,
    statusIcon: ImageView,
    moderationStatusMessage: AppCompatTextView,
    disableCommentLayout: View,
    themeParams: LandaZoThemeParams,
    @DrawableRes
    iconRes: Int,
    @StringRes
    textRes: Int,
    onStatusClicked: () -> Unit,
    onItemClicked: () -> Unit
) {
    val context = disableCommentLayout.context
    // The overlay is only tinted in dark mode. Alpha 128 of 255 gives darkColor at about half
    // opacity, so the comment stays faintly visible underneath. In light mode the overlay keeps
    // its existing background.
    if (themeParams.isDarkModeEnabled(context)) {
        disableCommentLayout.setBackgroundColor(
            ColorUtils.setAlphaComponent(
                themeParams.darkColor,
                128
            )
        )
    }
    // The icon is set as the view's background, not as its image source.
    statusIcon.background = ContextCompat.getDrawable(statusIcon.context, iconRes)
    val statusMessage: String =
        moderationStatusMessage.context.getString(textRes)
    moderationStatusMessage.text = statusMessage

    // A tap on the banner goes to the status-specific callback, while a tap on the overlay goes to
    // the generic item callback. Each bind replaces the listeners set by an earlier bind.
    statusesLayout.setOnClickListener {
        onStatusClicked()
    }
    disableCommentLayout.setOnClickListener {
        onItemClicked()
    }
}
