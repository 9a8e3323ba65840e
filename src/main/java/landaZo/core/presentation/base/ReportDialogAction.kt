/*
 * Wraps reporting one comment through the view model as a no-argument function value.
 */
package landaZo.core.presentation.base

import landaZo.core.domain.model.Comment

internal class ReportDialogAction(
    private val viewModel: BaseConversationViewModel,
    private val comment: Comment,
) : () -> Unit {
    override fun invoke() {
        viewModel.reportComment(comment)
    }
}
