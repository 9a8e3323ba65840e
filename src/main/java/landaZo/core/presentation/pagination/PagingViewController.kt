package landaZo.core.presentation.pagination

import landaZo.core.domain.appenum.ConversationErrorType

/** A paged list screen: its refresh and page spinners, and its empty and error states. */
internal interface PagingViewController {
    fun showRefreshProgress(isVisible: Boolean)
    fun showPageProgress(isVisible: Boolean)
    fun showEmptyView()
    fun showEmptyError(conversationErrorType: ConversationErrorType)
}
