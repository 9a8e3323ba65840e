/*
 * Fetches the current user id and reports to the callback whether it equals the post's user id.
 */
package landaZo.core.presentation.base

internal class IsOwnerOfCommentAction(
    private val viewModel: BaseConversationViewModel,
    private val isOwner: (Boolean) -> Unit,
    private val postUserId: String
) {

    suspend fun run() {
        val currentUserId = viewModel.userIdUseCase.execute()
        isOwner(currentUserId == postUserId)
    }
}
