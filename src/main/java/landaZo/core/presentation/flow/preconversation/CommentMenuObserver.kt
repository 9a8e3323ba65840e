/*
 * Shows a comment action menu for a one-shot event: the view model supplies the actions, the
 * fragment's theme sets the style, and a CommentMenuCloseAction reports the close back to the view
 * model.
 */
package landaZo.core.presentation.flow.preconversation

import android.content.Context
import landaZo.core.domain.model.CommentMenuData
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.getThemeId
import landaZo.core.utils.showCommentAction

/**
 * fragment is public so that CommentMenuCloseAction can reach the view model through this
 * observer.
 */
internal class CommentMenuObserver(
    val fragment: PreConversationFragment
) : (LiveEvent<CommentMenuData>) -> Unit {

    override fun invoke(event: LiveEvent<CommentMenuData>) {
        event.contentIfNotHandled?.let { commentMenuData ->
            fragment.context?.let { context: Context ->
                val actions = fragment.viewModel.getCommentMenuActions(commentMenuData)
                context.showCommentAction(
                    actions,
                    CommentMenuCloseAction(this, commentMenuData),
                    getThemeId(fragment.themeParams, context)
                )
            }
        }
    }
}
