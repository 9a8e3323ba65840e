/*
 * Callback run when a comment menu closes; it reports the menu's comment to the view model,
 * reached through the observer's fragment.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.model.CommentMenuData

internal class CommentMenuCloseAction(
    private val observer: CommentMenuObserver,
    private val commentData: CommentMenuData
) : () -> Unit {

    override fun invoke() {
        observer.fragment.viewModel.onCommentMenuActionClosed(commentData.comment)
    }
}
