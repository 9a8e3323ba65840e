package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.viewmodels.CommentViewModeling

class CommentVMsObserver(
    private val fragment: PreConversationFragment
) : (List<CommentViewModeling>) -> Unit {

    override fun invoke(commentVMs: List<CommentViewModeling>) {
        // Skipped when the fragment has no conversation adapter.
        fragment.conversationAdapter?.addCommentVMsForPreConversation(commentVMs)
    }
}
