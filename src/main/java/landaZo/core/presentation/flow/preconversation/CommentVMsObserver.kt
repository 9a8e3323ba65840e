/*
 * Passes each emitted list of comments to the fragment's adapter for the pre-conversation view,
 * doing nothing while the adapter is null.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.model.Comment

internal class CommentVMsObserver(
    private val fragment: PreConversationFragment
) : (List<Comment>) -> Unit {

    override fun invoke(commentVMs: List<Comment>) {
        fragment.conversationAdapter?.addCommentVMsForPreConversation(commentVMs)
    }
}
