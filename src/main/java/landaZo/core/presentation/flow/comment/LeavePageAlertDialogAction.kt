/*
 * Runs as a no-argument callback: it signals the leave-page alert, caches the typed comment text
 * in the view model, then signals the close event.
 */
package landaZo.core.presentation.flow.comment

import landaZo.core.utils.LiveEvent

internal class LeavePageAlertDialogAction(
    private val viewModel: CommentCreationViewModel,
    private val commentText: String
) : () -> Unit {
    override fun invoke() {
        viewModel.leavePageAlertEvent.postValue(LiveEvent(Unit))
        viewModel.updateCachedCommentValue(commentText)
        viewModel.leavePageCloseEvent.postValue(LiveEvent(Unit))
    }
}
