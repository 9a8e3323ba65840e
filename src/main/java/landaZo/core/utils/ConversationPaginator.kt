/*
 * Runs comment paging as a state machine whose inner State subclasses override only the events
 * they react to, leaving the rest as State's no-ops. Requests go out through requestConversation.
 * Results return either as a Conversation posted to getConversationLiveData, which the forever
 * observer hands to the current state, or through onError. Each transition posts loader, refresh,
 * empty or error events to pagingEventLiveData. postId must be set before loadNextPage or a
 * default refresh, since both read it with !!.
 */
package landaZo.core.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.presentation.pagination.PaginationEvent

internal class ConversationPaginator(private val requestConversation: (GetConversationUseCase.InParams) -> Unit,
                                     private val pagingEventLiveData: MutableLiveData<PaginationEvent>) {

    /**
     * Starts in Initial, which is the only state besides Data that can start a next-page load.
     */
    private var state: State = Initial()

    /**
     * Start of the next page. It is taken from each non-empty response and is not reset by
     * refresh. The first-page flag is true only while it is 0.
     */
    private var offset: Int = 0
    var postId: String? = null

    private val conversationLiveData: MutableLiveData<Conversation> = MutableLiveData()
    fun getConversationLiveData(): MutableLiveData<Conversation> = conversationLiveData


    private inner class Initial : State() {
        override fun loadNextPage() {
            // Entering PageProgress before the request makes further loadNextPage calls no-ops
            // until the response or failure arrives.
            state = PageProgress()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(true))
            requestConversation.invoke(
                GetConversationUseCase.InParams(
                    postId!!,
                    offset,
                    offset == 0
                )
            )
        }

        override fun refresh(params: GetConversationUseCase.InParams) {
            state = RefreshingEmpty()
            requestConversation.invoke(params.copy(offset = 0))
        }

        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = EmptyError()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }

        /**
         * Example: 20 comment ids with hasNext true and offset 20 moves to Data and stores 20, so
         * the next page asks for offset 20 with the first-page flag false. An empty id list moves
         * to EmptyData and shows the empty view.
         */
        override fun newData(data: Conversation) {

            if (data.commentsIds.isNotEmpty()) {
                state = if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                state = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }
    }

    /**
     * Entered from states with no list shown, so no refresh indicator is posted. Page loads and
     * refreshes are ignored here until data or a failure arrives.
     */
    private inner class RefreshingEmpty : State() {

        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = EmptyError()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }

        override fun newData(data: Conversation) {
            if (data.commentsIds.isNotEmpty()) {
                state = if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                state = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }
    }

    private inner class EmptyError : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = RefreshingEmpty()
            requestConversation.invoke(params.copy(offset = 0))
        }
    }

    private inner class EmptyData : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = RefreshingEmpty()
            requestConversation.invoke(params.copy(offset = 0))
        }
    }

    private inner class Data : State() {
        override fun loadNextPage() {
            state = PageProgress()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(true))
            requestConversation.invoke(
                GetConversationUseCase.InParams(
                    postId!!,
                    offset,
                    offset == 0
            )
            )
        }

        override fun refresh(params: GetConversationUseCase.InParams) {
            state = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            requestConversation.invoke(
                    params.copy(offset = 0)
            )
        }
    }

    private inner class Refresh : State() {
        /**
         * A failed refresh goes back to Data, keeping the shown list pageable. Only the error view
         * event is posted.
         */
        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = Data()
            pagingEventLiveData.postValue(
                PaginationEvent.ErrorViewVisibility(
                    conversationErrorType
                )
            )
        }

        override fun newData(data: Conversation) {
            if (data.commentsIds.isNotEmpty()) {
                state = if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                state = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }
    }

    private inner class PageProgress : State() {
        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            state = Data()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(false))
        }

        /**
         * Unlike the other newData handlers, an empty page ends paging instead of showing the
         * empty view.
         */
        override fun newData(data: Conversation) {
            if (data.commentsIds.isNotEmpty()) {
                state = if (data.hasNext) Data() else AllDataFetched()
                offset = data.offset
            } else {
                pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(false))
                state = AllDataFetched()
            }
        }

        /**
         * A refresh mid-load moves to Refresh, so the pending page response, if it arrives later,
         * is handled as refresh data.
         */
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            requestConversation.invoke(
                params.copy(offset = 0)
            )
        }
    }

    /**
     * Page loads are ignored here. Only refresh restarts from offset 0, with the indicator shown.
     */
    private inner class AllDataFetched : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            state = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            requestConversation.invoke(
                params.copy(offset = 0)
            )
        }
    }


    fun loadNextPage() {
        state.loadNextPage()
    }

    fun onError(error: Throwable, conversationErrorType: ConversationErrorType) {
        state.fail(error, conversationErrorType)
    }

    /**
     * Defaults to the first page of postId: offset 0 with the first-page flag true.
     */
    fun refresh(params: GetConversationUseCase.InParams =
                    GetConversationUseCase.InParams(
                        postId!!,
                        0,
                        true
                    )
    ) {
        state.refresh(params)
    }


    abstract class State {
        open fun loadNextPage() {}
        open fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {}
        open fun newData(data: Conversation) {}
        open fun refresh(params: GetConversationUseCase.InParams) {}
    }

    companion object {
    }

    /**
     * observeForever needs no lifecycle owner. Null values are skipped, and each Conversation goes
     * to whichever state is current when it arrives.
     */
    init {
        conversationLiveData.observeForever {
            it?.let(state::newData)
        }
    }
}
