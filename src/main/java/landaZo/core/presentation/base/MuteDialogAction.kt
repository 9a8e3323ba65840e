/*
 * Wraps muting one comment through the view model as a no-argument function value.
 */
package landaZo.core.presentation.base

import landaZo.core.domain.model.Comment

internal class MuteDialogAction(
    private val viewModel: BaseConversationViewModel,
    private val comment: Comment,
) : () -> Unit {
    override fun invoke() {
        viewModel.muteComment(comment)
    }
}
