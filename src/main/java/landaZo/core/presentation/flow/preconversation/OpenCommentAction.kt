/*
 * Binds one comment at construction and opens the fragment's conversation for it each time it is
 * invoked.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.model.Comment

internal class OpenCommentAction(
    private val fragment: PreConversationFragment,
    private val comment: Comment
) : (() -> Unit) {

    override fun invoke() {
        fragment.openConversationForComment(comment)
    }
}
