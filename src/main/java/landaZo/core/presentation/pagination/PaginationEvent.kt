/*
 * Pagination UI changes are modelled as event objects, and each one applies itself to a
 * PagingViewController through handleEvent. Some events reuse others: showing the refresh spinner
 * first hides the next-page loader, and the empty and error views first hide the refresh spinner.
 */
package landaZo.core.presentation.pagination

import landaZo.core.domain.appenum.ConversationErrorType

internal sealed class PaginationEvent {

    abstract fun handleEvent(controller: PagingViewController)

    class RefreshVisibility(private val isVisible: Boolean) : PaginationEvent() {

        override fun handleEvent(controller: PagingViewController) {
            // The page loader is hidden only when refresh is turned on. RefreshVisibility(false),
            // as sent by the empty and error events, leaves the page loader unchanged.
            if (isVisible) NextPageLoaderVisibility(false).handleEvent(controller)
            controller.showRefreshProgress(isVisible)
        }
    }

    class NextPageLoaderVisibility(private val isVisible: Boolean) : PaginationEvent() {

        override fun handleEvent(controller: PagingViewController) {
            controller.showPageProgress(isVisible)
        }
    }

    class EmptyViewVisibility : PaginationEvent() {

        override fun handleEvent(controller: PagingViewController) {
            RefreshVisibility(false).handleEvent(controller)
            controller.showEmptyView()
        }
    }

    class ErrorViewVisibility(private val conversationErrorType: ConversationErrorType) : PaginationEvent() {

        override fun handleEvent(controller: PagingViewController) {
            RefreshVisibility(false).handleEvent(controller)
            controller.showEmptyError(conversationErrorType)
        }
    }
}
