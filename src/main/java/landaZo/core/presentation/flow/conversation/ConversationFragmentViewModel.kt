/*
 * Drives the paged comment list of one post on top of the base conversation logic. Conversations
 * that the base class loads reach a paginator through a forever observer, which is added at
 * construction and removed in onCleared. The paginator writes paging events into a LiveData that
 * the screen reads. Post id changes and load failures go to the base class first and then to the
 * paginator. onScreenHidden undoes what onScreenShown starts, so each onScreenShown call needs a
 * matching onScreenHidden.
 */
package landaZo.core.presentation.flow.conversation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import javax.inject.Inject
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.data.remote.NetworkErrorHandler
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.usecase.*
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.presentation.pagination.PaginationEvent
import landaZo.core.utils.ConversationPaginator
import landaZo.core.utils.ReadingEventHelper
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.WebSDKProvider
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterViewModel

/** The full conversation screen's comments: paging, new messages, viewed marks and the online count. */
class ConversationFragmentViewModel @Inject constructor(
    private val markedViewedCommentUseCase: MarkedViewedCommentUseCase,
    private val addNewMessagesUseCase: AddNewMessagesUseCase,
    private val readingEventHelper: ReadingEventHelper,
    private val loginPromptUseCase: LoginPromptUseCase,
    resourceProvider: ResourceProvider,
    viewActionCallbackUseCase: ViewActionCallbackUseCase,
    customizeViewUseCase: CustomizeViewUseCase,
    getAdProviderTypeUseCase: GetAdProviderTypeUseCase,
    shouldShowBannersUseCase: ShouldShowBannersUseCase,
    getRelevantAdsWebViewData: GetRelevantAdsWebViewData,
    rankCommentUseCase: RankCommentUseCase,
    startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
    getConversationUseCase: GetConversationUseCase,
    reportCommentUseCase: ReportCommentUseCase,
    getShareLinkUseCase: GetShareLinkUseCase,
    deleteCommentUseCase: DeleteCommentUseCase,
    muteCommentUseCase: MuteCommentUseCase,
    removeTypingUseCase: RemoveTypingUseCase,
    getTypingAvailabilityUseCase: GetTypingAvailabilityUseCase,
    singleUseTokenUseCase: SingleUseTokenUseCase,
    networkErrorHandler: NetworkErrorHandler,
    removeBlitzUseCase: RemoveBlitzUseCase,
    profileFeatureAvailabilityUseCase: ProfileFeatureAvailabilityUseCase,
    getUserIdUseCase: GetUserIdUseCase,
    getUserSSOKeyUseCase: GetUserSSOKeyUseCase,
    getConfigUseCase: GetConfigUseCase,
    observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    commentRepository: CommentRepository,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    sharedPreferencesProvider: SharedPreferencesProvider,
    webSDKProvider: WebSDKProvider,
    startLoginFlowModeUseCase: SSOStartLoginFlowModeUseCase,
    updateExtractDataUseCase: UpdateExtractDataUseCase,
    additionalConfigurationProvider: AdditionalConfigurationProvider,
    private val realtimeDataService: RealtimeDataService
) : BaseConversationViewModel(
    customizeViewUseCase, getConversationUseCase, deleteCommentUseCase, muteCommentUseCase, reportCommentUseCase,
    getShareLinkUseCase, removeTypingUseCase, getTypingAvailabilityUseCase, removeBlitzUseCase, getUserIdUseCase,
    getUserSSOKeyUseCase, observeNotificationCounterUseCase, singleUseTokenUseCase, commentRepository, getConfigUseCase,
    profileFeatureAvailabilityUseCase, rankCommentUseCase, startLoginUIFlowUseCase, webSDKProvider, getAdProviderTypeUseCase,
    shouldShowBannersUseCase, getRelevantAdsWebViewData, startLoginFlowModeUseCase, realtimeDataService,
    viewActionCallbackUseCase, updateExtractDataUseCase, additionalConfigurationProvider, resourceProvider,
    networkErrorHandler, sharedPreferencesProvider, authorizationRepository, dispatchers
) {
    // Created here rather than injected, so each view model owns its own counter; the screen
    // reaches it through getOnlineViewingUsersViewModel.
    private val onlineViewingUsersViewModel = OnlineViewingUsersCounterViewModel()

    private val pagingEventLiveData = MutableLiveData<PaginationEvent>()
    // The paginator gets a reference to the base getConversationData rather than a result, so any
    // load it starts goes through the same function as loadFirstPage and loadNextPage. It also
    // shares the mutable event LiveData that getPagingEventLiveData exposes read-only.
    private val paginator = ConversationPaginator(::getConversationData, pagingEventLiveData)
    // Copies each Conversation emitted by the base LiveData into the paginator's own LiveData;
    // setting value is allowed only on the main thread, which is where observers are called.
    private val paginatorFeed = Observer<Conversation> { paginator.getConversationLiveData().value = it }

    init {
        // observeForever has no lifecycle owner, so the observer stays attached until onCleared
        // removes it. This block must stay below the paginatorFeed property, because Kotlin runs
        // property initializers and init blocks in written order, and the observer would otherwise
        // still be null here.
        conversationLiveData.observeForever(paginatorFeed)
    }

    /** Spinners, empty and error states of the paged comment list. */
    internal fun getPagingEventLiveData(): LiveData<PaginationEvent> = pagingEventLiveData

    /** Reloads the first page (swipe to refresh, retry). */
    fun refreshConversation() = paginator.refresh()

    /** The next page, when the paginator has one to load. */
    fun loadMoreComments() = paginator.loadNextPage()

    // The base setup runs first, then the paginator gets the same id, so its later loads target
    // this post.
    override fun onPostIdSetup(postId: String) {
        super.onPostIdSetup(postId)
        paginator.postId = postId
    }

    // Every failure that reaches this override goes to the paginator as ANOTHER_ERROR, whatever
    // its cause, after the base class has handled it.
    override fun onLoadConversationFailed(error: Throwable) {
        super.onLoadConversationFailed(error)
        paginator.onError(error, ConversationErrorType.ANOTHER_ERROR)
    }

    // Detaches the observer added in init; without this the forever observer stays registered, and
    // later emissions would still be pushed into the paginator.
    override fun onCleared() {
        conversationLiveData.removeObserver(paginatorFeed)
        super.onCleared()
    }

    fun getOnlineViewingUsersViewModel(): OnlineViewingUsersCounterViewModel = onlineViewingUsersViewModel

    // The first page asks for extract data and leaves the offset at its default, while later pages
    // pass only an offset.
    fun loadFirstPage() = getConversationData(GetConversationUseCase.InParams(getCurrentPostId(), extractData = true))

    fun loadNextPage(offset: Int) = getConversationData(GetConversationUseCase.InParams(getCurrentPostId(), offset = offset))

    fun showNewMessages() = addNewMessagesUseCase.execute(getCurrentPostId())

    // Unlike showNewMessages, this runs inside the base execute block, and the post id is read
    // when that block runs, not when this method is called.
    fun onCommentViewed(commentId: String) = execute { markedViewedCommentUseCase.execute(MarkedViewedCommentUseCase.InParams(getCurrentPostId(), commentId)) }

    fun shouldDisplayLoginPrompt(): Boolean = loginPromptUseCase.shouldDisplayLoginPromptForGuests()

    fun onScreenShown() {
        readingEventHelper.startReading()
        realtimeDataService.addSubscriber(this)
    }

    // Reverses onScreenShown in the same order; this is the only place the class removes itself as
    // a realtime subscriber, so skipping the call leaves it subscribed.
    fun onScreenHidden() {
        readingEventHelper.stopReading()
        realtimeDataService.removeSubscriber(this)
    }
}
