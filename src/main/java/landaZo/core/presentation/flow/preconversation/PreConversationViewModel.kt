/*
 * Backs the pre-conversation block. loadInitialState stores the options, posts the static texts
 * and the notification-view choice, and subscribes to realtime data. onStartNewSession then loads
 * the config and the first comments, and viewDestroyed undoes the subscription. Comment taps pass
 * through loadInterstitialLiveData, which decides whether an interstitial comes before navigation.
 * Reading time is tracked by viewBecomeVisible and viewBecomeInvisible, which ignore repeated
 * calls, and the legal and brand links open through openChromeCustomTab from EnvUrl.value.
 */
package landaZo.core.presentation.flow.preconversation

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject
import landaZo.common.SPViewSourceType
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.options.ConversationOptions
import landaZo.core.data.remote.di.EnvUrl
import landaZo.core.R
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.data.remote.NetworkErrorHandler
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.usecase.*
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.presentation.flow.login.OpenWebLogo
import landaZo.core.utils.ReadingEventHelper
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.WebSDKProvider
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.utils.openChromeCustomTab
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterViewModel

/**
 * The conversation preview under an article: the first comments, the "show comments" button,
 * the write-a-comment bar, notifications and the pre-conversation ads.
 */
class PreConversationViewModel @Inject constructor(
    private val readingEventHelper: ReadingEventHelper,
    private val shouldShowInterstitialUseCase: ShouldShowInterstitialUseCase,
    private val notificationFeatureAvailabilityUseCase: NotificationFeatureAvailabilityUseCase,
    private val buttonOnlyModeUseCase: ButtonOnlyModeUseCase,
    private val conversationObserverWasRemovedUseCase: ConversationObserverWasRemovedUseCase,
    private val resourceProvider: ResourceProvider,
    private val realtimeDataService: RealtimeDataService,
    getAdProviderTypeUseCase: GetAdProviderTypeUseCase,
    shouldShowBannersUseCase: ShouldShowBannersUseCase,
    getRelevantAdsWebViewData: GetRelevantAdsWebViewData,
    customizeViewUseCase: CustomizeViewUseCase,
    private val getConfigUseCase: GetConfigUseCase,
    profileFeatureAvailabilityUseCase: ProfileFeatureAvailabilityUseCase,
    rankCommentUseCase: RankCommentUseCase,
    startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
    getConversationUseCase: GetConversationUseCase,
    reportCommentUseCase: ReportCommentUseCase,
    getShareLinkUseCase: GetShareLinkUseCase,
    singleUseTokenUseCase: SingleUseTokenUseCase,
    commentRepository: CommentRepository,
    deleteCommentUseCase: DeleteCommentUseCase,
    muteCommentUseCase: MuteCommentUseCase,
    removeTypingUseCase: RemoveTypingUseCase,
    getTypingAvailabilityUseCase: GetTypingAvailabilityUseCase,
    networkErrorHandler: NetworkErrorHandler,
    removeBlitzUseCase: RemoveBlitzUseCase,
    sharedPreferencesProvider: SharedPreferencesProvider,
    getUserIdUseCase: GetUserIdUseCase,
    getUserSSOKeyUseCase: GetUserSSOKeyUseCase,
    authorizationRepository: AuthorizationRepository,
    observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    dispatchers: DispatchersProvider,
    webSDKProvider: WebSDKProvider,
    startLoginFlowModeUseCase: SSOStartLoginFlowModeUseCase,
    viewActionCallbackUseCase: ViewActionCallbackUseCase,
    updateExtractDataUseCase: UpdateExtractDataUseCase,
    additionalConfigurationProvider: AdditionalConfigurationProvider
) : BaseConversationViewModel(
    customizeViewUseCase, getConversationUseCase, deleteCommentUseCase, muteCommentUseCase, reportCommentUseCase,
    getShareLinkUseCase, removeTypingUseCase, getTypingAvailabilityUseCase, removeBlitzUseCase, getUserIdUseCase,
    getUserSSOKeyUseCase, observeNotificationCounterUseCase, singleUseTokenUseCase, commentRepository, getConfigUseCase,
    profileFeatureAvailabilityUseCase, rankCommentUseCase, startLoginUIFlowUseCase, webSDKProvider, getAdProviderTypeUseCase,
    shouldShowBannersUseCase, getRelevantAdsWebViewData, startLoginFlowModeUseCase, realtimeDataService,
    viewActionCallbackUseCase, updateExtractDataUseCase, additionalConfigurationProvider, resourceProvider,
    networkErrorHandler, sharedPreferencesProvider, authorizationRepository, dispatchers
) {
    // Created once with this view model; getOnlineViewingUsersViewModel hands out this same
    // object.
    private val onlineViewingUsersViewModel = OnlineViewingUsersCounterViewModel()
    // This value is only stored and read back through its getter and setter. Changing it posts
    // nothing to the show or hide LiveData below.
    private var showMoreCommentsButtonVisible = false
    // Keeps start and stop alternating, so these methods never call startReading twice, or
    // stopReading twice, in a row.
    private var isViewVisible = false

    /** The first comments of the conversation, as the cache holds them. */
    val commentVMsLiveData: LiveData<List<Comment>> =
        conversationLiveData.map { c: landaZo.core.domain.model.Conversation -> c.commentsIds.mapNotNull { c.commentsMapper[it] }.take(PRE_CONVERSATION_COMMENTS) }
    val configLiveData = MutableLiveData<Config>()
    val buttonOnlyModeLiveData = MutableLiveData<Boolean>()
    val publisherNameLiveData = MutableLiveData<String>()
    val showAddCommentLiveData = MutableLiveData<Boolean>()
    val showCommunityGuidelinesLiveData = MutableLiveData<Boolean>()
    val showCommunityQuestionLiveData = MutableLiveData<Boolean>()
    val showShowMoreCommentsButtonLiveData = MutableLiveData<Unit>()
    val hideShowMoreCommentsButtonLiveData = MutableLiveData<Unit>()
    val showCommentButtonTextLiveData = MutableLiveData<String>()
    val sayControlPlaceholderTextLiveData = MutableLiveData<String>()
    val loadInterstitialLiveData = MutableLiveData<AdProviderType>()
    val showInterstitialViewLiveData = MutableLiveData<Pair<AdProviderType, Comment?>>()
    val showNotificationViewLiveData = MutableLiveData<Unit>()
    val hideNotificationViewLiveData = MutableLiveData<Unit>()
    val showNewNotificationViewLiveData = MutableLiveData<Unit>()
    val closeNotificationLiveData = MutableLiveData<Unit>()
    val navigateToConversationLiveData = MutableLiveData<Unit>()
    val openWebLogoLiveData = MutableLiveData<OpenWebLogo>()
    val showWebViewLiveData = MutableLiveData<Boolean>()

    // Java callers see this as conversationOptionsValue(). It returns the value set by
    // loadInitialState.
    @JvmName("conversationOptionsValue")
    fun getConversationOptions(): ConversationOptions = conversationOptions

    fun getOnlineViewingUsersViewModel(): OnlineViewingUsersCounterViewModel = onlineViewingUsersViewModel

    fun loadInitialState(options: ConversationOptions) {
        // The options are stored first, because getConversationOptions and onMyProfileClick read
        // this value.
        conversationOptions = options
        handleLocalExtractData(options.article)
        buttonOnlyModeLiveData.postValue(buttonOnlyModeUseCase.execute())
        openWebLogoLiveData.postValue(OpenWebLogo(resourceProvider.getString(R.string.landazo_core_powered_by), null))
        publisherNameLiveData.postValue(resourceProvider.getAppName())
        sayControlPlaceholderTextLiveData.postValue(resourceProvider.getString(R.string.landazo_core_what_do_you_think))
        // Each call posts exactly one of the show or hide events.
        if (notificationFeatureAvailabilityUseCase.isNotificationFeatureEnabled()) showNotificationViewLiveData.postValue(Unit)
        else hideNotificationViewLiveData.postValue(Unit)
        // Paired with removeSubscriber in viewDestroyed.
        realtimeDataService.addSubscriber(this)
    }

    /** Loads config and the first comments; [forceReload] drops what is cached first. */
    fun onStartNewSession(forceReload: Boolean = false) {
        // The cache is cleared before getConversationData runs below, so the forced request is
        // made with this post's cache already emptied.
        if (forceReload) commentRepository.clearCachedComments(getCurrentPostId())
        // The config load runs in the background through execute, while the conversation request
        // below starts right away. Nothing here orders the two against each other.
        execute {
            (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.let {
                configLiveData.postValue(it)
                setupConfiguration(it)
            }
        }
        // extractData is requested only here, on a new session. The return path in
        // onComeBackFromActivityOrApplication leaves it at its default.
        getConversationData(GetConversationUseCase.InParams(getCurrentPostId(), extractData = true, count = PRE_CONVERSATION_COMMENTS))
    }

    // Each call saves a fresh random UUID, so every call starts a new page view id.
    fun setupPageViewId() = sharedPreferencesProvider.savePageViewId(java.util.UUID.randomUUID().toString())

    fun isShowMoreCommentsButtonVisible() = showMoreCommentsButtonVisible

    fun setShowMoreCommentsButtonVisibility(isVisible: Boolean) {
        showMoreCommentsButtonVisible = isVisible
    }

    fun customizeShowMoreCommentsButton(textView: TextView, isDarkModeEnabled: Boolean) =
        customizeViewUseCase.customizeSayControlTextView(textView, isDarkModeEnabled, true)

    fun viewBecomeVisible() {
        // A second visible call while already visible returns here, so reading starts only once.
        if (isViewVisible) return
        isViewVisible = true
        readingEventHelper.startReading()
    }

    fun viewBecomeInvisible() {
        // Stops reading only if viewBecomeVisible had started it.
        if (!isViewVisible) return
        isViewVisible = false
        readingEventHelper.stopReading()
    }

    fun trackPreConversationViewed() = setCurrentConversationView(SPViewSourceType.PRE_CONVERSATION)

    /** [type] is "reply" for a reply (to [replyToId], under [parentId]), else a new comment. */
    fun trackCreateOrReplyMessageEvent(type: String, replyToId: String? = null, parentId: String? = null) = execute {
        // Only the exact string "reply" selects REPLY_COMMENT_TAPPED. Any other value, including
        // "Reply", is sent as COMMENT_POST_CLICKED.
        sendEventUseCase.sendEvent(
            if (type == "reply") AnalyticsEventType.REPLY_COMMENT_TAPPED else AnalyticsEventType.COMMENT_POST_CLICKED,
            SendEventUseCase.InParam(postId = getCurrentPostId(), messageId = replyToId, relatedMessage = parentId)
        )
    }

    fun onComeBackFromActivityOrApplication(isPreConversationShown: Boolean) {
        // Reloads only while the pre-conversation is shown, with the same comment count as a new
        // session.
        if (isPreConversationShown) getConversationData(GetConversationUseCase.InParams(getCurrentPostId(), count = PRE_CONVERSATION_COMMENTS))
    }

    fun onLoadInterstitial(postId: String) = execute {
        // Nothing is posted when no interstitial should show, so onCommentClicked keeps navigating
        // directly.
        if (shouldShowInterstitialUseCase.execute(postId)) loadInterstitialLiveData.postValue(getAdProviderTypeUseCase.execute(postId))
    }

    /** A tapped comment opens the conversation, after the interstitial when one was loaded. */
    fun onCommentClicked(postId: String, comment: Comment?) {
        // A non-null ad type means an interstitial was loaded and not yet shown. It is paired with
        // the tapped comment, or with null when the tap comes from onShowMoreButtonClicked.
        val adProviderType = loadInterstitialLiveData.value
        if (adProviderType != null) showInterstitialViewLiveData.postValue(adProviderType to comment)
        else navigateToConversationLiveData.postValue(Unit)
    }

    fun onShowMoreButtonClicked(postId: String) = onCommentClicked(postId, null)

    fun onInterstitialAdBecomeVisible() = Unit

    // Clearing the value makes the next tap navigate straight to the conversation instead of
    // showing the interstitial again.
    fun onInterstitialAdShown() = loadInterstitialLiveData.postValue(null)

    fun onBannerAdsLoaded() = Unit

    fun onBannerAdsBecomeVisibleAndLoaded() = Unit

    fun onWebVideoAdsBecomeVisibleAndLoaded() = Unit

    // Only hides the web view. The interstitial state in loadInterstitialLiveData is left as it
    // is.
    fun clearAdsInformation() = showWebViewLiveData.postValue(false)

    fun onMyProfileClick(context: Context) = onMyProfileClicked(context, conversationOptions.theme)

    // Tapping and closing the notification post the same close event.
    fun onNotificationClick() = closeNotificationLiveData.postValue(Unit)

    fun onNotificationClose() = closeNotificationLiveData.postValue(Unit)

    fun onTermsClicked(context: Context) = openChromeCustomTab(context, serverPage("terms"))

    fun onPrivacyClicked(context: Context) = openChromeCustomTab(context, serverPage("privacy"))

    fun openBrandLink(context: Context) = openChromeCustomTab(context, EnvUrl.value)

    // Plain concatenation of EnvUrl.value and the page name with no separator added, so the base
    // value must supply any slash before the page name.
    private fun serverPage(page: String) = EnvUrl.value + page

    fun navigateToFullConversation() = navigateToConversationLiveData.postValue(Unit)

    fun viewDestroyed() {
        // Unsubscribes from realtime data first, then reports the removed observer for this post
        // id.
        realtimeDataService.removeSubscriber(this)
        conversationObserverWasRemovedUseCase.execute(getCurrentPostId())
    }

    companion object {
        /**
         * This count is used both in the request and in the take of commentVMsLiveData. With ids
         * [a, b, c] and only b and c in commentsMapper, the missing id a is dropped first, giving
         * [b, c]. With all three present, the result is [a, b].
         */
        private const val PRE_CONVERSATION_COMMENTS = 2
    }
}
