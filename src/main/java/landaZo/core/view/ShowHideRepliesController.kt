/*
 * Sets up the row under a comment that loads more replies, re-shows hidden ones or collapses them,
 * and sends taps to the matching callback. All the work happens in the constructor. It resets the
 * progress bar, arrow and label, then picks the label text and arrow icon from the comment's
 * paging fields. Finally it records a VisibilityState, which the single click listener reads later
 * to choose a callback.
 */
package landaZo.core.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorInt

import landaZo.core.R
import landaZo.core.domain.model.Comment
import landaZo.core.utils.changeProgressColorDynamically

internal class ShowHideRepliesController(
    private val view: View,
    comment: Comment,
    isRepliesIgnoring: Boolean,
    @ColorInt private val brandColor: Int,
    val showMoreReplies: () -> Unit,
    val hideReplies: () -> Unit,
    val showHiddenContent: () -> Unit
) {
    /**
     * Replies shown per page by default: 0 for a reply (non-empty parentId) and 2 for a root
     * comment. Used to judge how many replies lie beyond the first page.
     */
    companion object {
        const val REPLY_COMMENT_DEFAULT_REPLIES_COUNT = 0
        const val ROOT_COMMENT_DEFAULT_REPLIES_COUNT = 2
    }

    enum class VisibilityState {
        VIEW, HIDE, VIEW_HIDDEN
    }

    /**
     * Set only in the two branches that leave the row visible; the click listener reads it to
     * choose the action.
     */
    private lateinit var state: VisibilityState

    init {
        view.visibility = View.VISIBLE
        // Baseline for every case: progress hidden, arrow hidden, label shown. The branches below
        // change only what differs.
        view.findViewById<ProgressBar>(R.id.landazo_core_replies_progress).visibility = View.GONE
        view.findViewById<ImageView>(R.id.landazo_core_arrow).visibility = View.GONE
        view.findViewById<TextView>(R.id.landazo_core_view_more_replies).visibility = View.VISIBLE
        val defaultRepliesPerPage = when (comment.parentId.isNullOrEmpty()) {
            false -> REPLY_COMMENT_DEFAULT_REPLIES_COUNT
            else -> ROOT_COMMENT_DEFAULT_REPLIES_COUNT
        }
        when {
            isRepliesIgnoring -> view.visibility = View.GONE
            // Some replies are still unloaded or were hidden, so show a view-more label in
            // singular or plural. Example: a root comment with hasNext, totalInnerRepliesCount 5
            // and 4 repliesIds has 1 left, so the singular previous-reply string is used.
            comment.hasNext || comment.wasSomeRepliesHiden -> view.findViewById<TextView>(R.id.landazo_core_view_more_replies).text =
                when {
                    else -> {
                        // true when at most one more reply is left to show
                        val numberOfReplies =
                            ((comment.hasNext && (comment.totalInnerRepliesCount - (comment.repliesIds?.size
                                ?: 0) <= 1)) || (comment.wasSomeRepliesHiden && comment.commentRepliesSize - defaultRepliesPerPage <= 1))
                        when (comment.parentId.isNullOrEmpty()) {
                            false -> if (numberOfReplies) {
                                view.context.getString(R.string.landazo_core_view_more_reply)
                            } else {
                                view.context.getString(R.string.landazo_core_view_more_replies)
                            }
                            else -> if (numberOfReplies) {
                                view.context.getString(R.string.landazo_core_view_more_previous_reply)
                            } else {
                                view.context.getString(R.string.landazo_core_view_more_previous_replies)
                            }

                        }
                    }
                }.also {
                    view.findViewById<ImageView>(R.id.landazo_core_arrow).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.landazo_core_arrow).setImageResource(R.drawable.landazo_core_ic_arrow_view)
                    // VIEW_HIDDEN takes priority over VIEW when hasNext and wasSomeRepliesHiden
                    // are both true, so a tap re-shows hidden content instead of loading more.
                    state =
                        if (comment.wasSomeRepliesHiden) VisibilityState.VIEW_HIDDEN else VisibilityState.VIEW
                }
            // Every reply is loaded and more than the default page is shown, so offer to collapse.
            // Example: a root comment with 3 replies and a default of 2 has 1 extra, giving the
            // singular hide-previous-reply string; 5 replies would give the plural.
            !comment.hasNext && comment.commentRepliesSize > defaultRepliesPerPage && !comment.wasSomeRepliesHiden -> {
                view.findViewById<TextView>(R.id.landazo_core_view_more_replies).text = when (comment.parentId.isNullOrEmpty()) {
                    false -> if (comment.commentRepliesSize - defaultRepliesPerPage > 1) {
                        view.context.getString(R.string.landazo_core_hide_replies)
                    } else {
                        view.context.getString(R.string.landazo_core_hide_reply)
                    }
                    else -> if (comment.commentRepliesSize - defaultRepliesPerPage > 1) {
                        view.context.getString(R.string.landazo_core_hide_previous_replies)
                    } else {
                        view.context.getString(R.string.landazo_core_hide_previous_reply)
                    }
                }
                view.findViewById<ImageView>(R.id.landazo_core_arrow).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.landazo_core_arrow).setImageResource(R.drawable.landazo_core_ic_arrow_hide)
                state = VisibilityState.HIDE
            }
            else -> view.visibility = View.GONE
        }
        view.setOnClickListener {
            when (state) {
                // Loading case: tint the progress bar with brandColor and show it in place of the
                // arrow before requesting more replies. The other two states leave the row as it
                // is.
                VisibilityState.VIEW -> {
                    changeProgressColorDynamically(view.findViewById<ProgressBar>(R.id.landazo_core_replies_progress), brandColor)
                    view.findViewById<ProgressBar>(R.id.landazo_core_replies_progress).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.landazo_core_arrow).visibility = View.GONE
                    showMoreReplies()
                }
                VisibilityState.HIDE -> hideReplies()
                VisibilityState.VIEW_HIDDEN -> showHiddenContent()
            }
        }
    }
}
