/*
 * A callback taking the logged-in-and-owner flag. It packs that flag with the comment and its
 * share and mute flags into CommentMenuData, then posts it wrapped in a LiveEvent on the view
 * model's comment menu LiveData.
 */
package landaZo.core.presentation.base

import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentMenuData
import landaZo.core.utils.LiveEvent

internal class OnCommentMenuActionLambda(
    private val viewModel: BaseConversationViewModel,
    private val comment: Comment,
    private val isShareable: Boolean,
    private val isMuteable: Boolean
) : (Boolean) -> Unit {

    override fun invoke(isLoggedInAndOwner: Boolean) {
        val data = CommentMenuData(comment, isLoggedInAndOwner, isShareable, isMuteable)
        viewModel.commentsMenuLiveData.postValue(LiveEvent(data))
    }
}
