/*
 * A no-argument function object that asks the view model to show the delete dialog for its
 * comment.
 */
package landaZo.core.presentation.base

import landaZo.core.domain.model.Comment

internal class ModerationDialogLambda(
    private val viewModel: BaseConversationViewModel,
    private val comment: Comment
) : () -> Unit {
    override fun invoke() {
        viewModel.showDeleteDialog(comment)
    }
}
