/*
 * Holds the shared state and actions behind a comment-thread screen. Views subscribe to the
 * exposed LiveData getters. User actions such as ranking, menu choices, profile taps and login
 * prompts become use-case calls run through the base class's execute, or one-shot LiveEvent posts
 * for dialogs, menus, links and edit flows. onPostIdSetup must run for a post before its cached
 * conversation and real-time counters flow into conversationLiveData and realTimeCountersLiveData;
 * the typing view state is derived from those counters. setupConfiguration fills the policy flags,
 * vote settings, label config and translation overrides that later menu, ranking and login
 * decisions read, and onCleared detaches the forever observer and the network error listener.
 */
package landaZo.core.presentation.base

import android.content.Context
import android.net.Uri
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.math.max
import landaZo.common.SPViewSourceType
import landaZo.common.ads.SPAdSize
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.options.Article
import landaZo.common.options.ConversationOptions
import landaZo.common.options.ReadOnlyMode
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.data.ads.ShowBannerModel
import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.data.remote.AutoRemoveNetworkErrorListener
import landaZo.core.data.remote.NetworkErrorHandler
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.appenum.analytics.EngineStatus
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabelConfig
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.CommentLabelsConfig
import landaZo.core.domain.model.CommentMenuData
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.ConversationDialogData
import landaZo.core.domain.model.ConversationModerationDialogData
import landaZo.core.domain.model.ExtractData
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.domain.model.TranslationTextOverrides
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.model.config.ConversationConfig
import landaZo.core.domain.model.config.VoteType
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.usecase.CustomizeViewUseCase
import landaZo.core.domain.usecase.DeleteCommentUseCase
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData
import landaZo.core.domain.usecase.GetShareLinkUseCase
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase
import landaZo.core.domain.usecase.GetUserIdUseCase
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase
import landaZo.core.domain.usecase.MuteCommentUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase
import landaZo.core.domain.usecase.RankCommentUseCase
import landaZo.core.domain.usecase.RankOperation
import landaZo.core.domain.usecase.RemoveBlitzUseCase
import landaZo.core.domain.usecase.RemoveTypingUseCase
import landaZo.core.domain.usecase.ReportCommentUseCase
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.usecase.ShouldShowBannersUseCase
import landaZo.core.domain.usecase.SingleUseTokenUseCase
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase
import landaZo.core.domain.usecase.UpdateExtractDataUseCase
import landaZo.core.domain.usecase.ViewActionCallbackUseCase
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.WebSDKProvider
import landaZo.core.utils.configureUrlClicks
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.utils.setForegroundColorSpansAccordingToTextColor
import landaZo.core.utils.setHtmlText
import landaZo.core.view.rankview.VotingData
import landaZo.core.view.typingview.RealTimeViewType
import landaZo.core.view.typingview.TypeViewState

/**
 * Subclasses implement the real reload and may override the open hooks. Overrides of
 * onLoadConversationFailed, onNetworkError and onCleared must call super, because each base
 * version posts error state or releases observers the rest of the class relies on.
 */
abstract class BaseConversationViewModel(
  internal val customizeViewUseCase: CustomizeViewUseCase,
  private val getConversationUseCase: GetConversationUseCase,
  private val deleteCommentUseCase: DeleteCommentUseCase,
  private val muteCommentUseCase: MuteCommentUseCase,
  private val reportCommentUseCase: ReportCommentUseCase,
  private val getShareLinkUseCase: GetShareLinkUseCase,
  private val removeTypingUseCase: RemoveTypingUseCase,
  private val getTypingAvailabilityUseCase: GetTypingAvailabilityUseCase,
  private val removeBlitzUseCase: RemoveBlitzUseCase,
  private val getUserIdUseCase: GetUserIdUseCase,
  private val getUserSSOKeyUseCase: GetUserSSOKeyUseCase,
  observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
  private val singleUseTokenUseCase: SingleUseTokenUseCase,
  internal val commentRepository: CommentRepository,
  private val getConfigUseCase: GetConfigUseCase,
  private val profileFeatureAvailabilityUseCase: ProfileFeatureAvailabilityUseCase,
  private val rankCommentUseCase: RankCommentUseCase,
  private val startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
  private val webSDKProvider: WebSDKProvider,
  internal val getAdProviderTypeUseCase: GetAdProviderTypeUseCase,
  private val shouldShowBannersUseCase: ShouldShowBannersUseCase,
  internal val getRelevantAdsWebViewData: GetRelevantAdsWebViewData,
  private val startLoginFlowModeUseCase: SSOStartLoginFlowModeUseCase,
  private val realtimeDataService: RealtimeDataService,
  private val viewActionCallbackUseCase: ViewActionCallbackUseCase,
  private val updateExtractDataUseCase: UpdateExtractDataUseCase,
  private val additionalConfigurationProvider: AdditionalConfigurationProvider,
  private val resourceProvider: ResourceProvider,
  networkErrorHandler: NetworkErrorHandler,
  sharedPreferencesProvider: SharedPreferencesProvider,
  authorizationRepository: AuthorizationRepository,
  dispatchers: DispatchersProvider
) : BaseViewModel(
  sharedPreferencesProvider,
  authorizationRepository,
  dispatchers,
  getConfigUseCase,
  resourceProvider
) {

  // Starts as options built with no settings. setReadOnly reads its readOnly mode and
  // getInitialSortOption its initialSortOption, so it should be replaced before either of those
  // runs.
  var conversationOptions: ConversationOptions =
    ConversationOptions
      .Builder()
      .build()
  var isNextPageAvailable: Boolean? = null

  // Set by startLoginFlow and cleared by reloadConversation or by a failed login start.
  // observeLoginLiveData reloads the conversation on a login emission only while this is true.
  private var shouldReloadConversationAfterLogin: Boolean = false
  private val realTimeAvailability = MutableLiveData<RealTimeAvailability>()
  // Mirrors the repository's real-time info for the current post. onPostIdSetup swaps its source,
  // and it in turn drives typingViewStateLiveData.
  private val realTimeCountersLiveData: MediatorLiveData<RealTimeInfo> = MediatorLiveData()
  // Remembers the source added in onPostIdSetup so it can be removed before the next post's source
  // is added. Without the removal, old posts would keep pushing counters, and MediatorLiveData
  // rejects adding the same source again with a different observer.
  private var realTimeInfoSource: LiveData<*>? = null
  // Derives typing state from every real-time counter update. Several paths also post HIDE
  // directly: load errors, lost availability and updateTypingViewStateDataFromRealtimeService.
  private val typingViewStateLiveData: MediatorLiveData<TypeViewState> =
    MediatorLiveData<TypeViewState>().apply {
      addSource(realTimeCountersLiveData, TypingViewStateObserver(this))
    }

  private val conversationErrorLiveData: MutableLiveData<ConversationErrorType> = MutableLiveData()
  val conversationLiveData: MutableLiveData<Conversation> = MutableLiveData()
  private val extractLiveData: MutableLiveData<ExtractData> = MutableLiveData()
  private val shareLinkLiveData: MutableLiveData<LiveEvent<String>> = MutableLiveData()
  private val commentsMenuLiveData: MutableLiveData<LiveEvent<CommentMenuData>> = MutableLiveData()
  // Forwards the notification counter observable from construction onward. The cast only makes the
  // mediator match the observer's nullable parameter type.
  private val notificationCounterLiveData: MediatorLiveData<NotificationCounter> =
    MediatorLiveData<NotificationCounter>().apply {
      addSource(
        observeNotificationCounterUseCase.getObservable(),
        NotificationCounterObserver(this as MediatorLiveData<NotificationCounter?>)
      )
    }
  private val commentModerationMenuLiveData: MutableLiveData<LiveEvent<ConversationModerationDialogData>> =
    MutableLiveData()
  // Stays null unless a config arrives with comment labels enabled. While it is null,
  // getCommentLabelConfigForCommentLabels returns null for every lookup.
  private var commentLabelsConfig: Map<String, CommentLabelsConfig>? = null
  // Kept from the last setupConfiguration call that had a conversation config. While it is null,
  // comments count as shareable.
  private var conversationConfig: ConversationConfig? = null

  private val communityGuidelinesLiveData: MutableLiveData<String> = MutableLiveData()
  private val openUrlInCustomTabLiveData: MutableLiveData<LiveEvent<String>> = MutableLiveData()
  // These policy flags keep their defaults until setupConfiguration reads config.init: guests may
  // like, registration isn't forced, and SSO login prompts are off.
  private var guestLikeAllowed = true
  private var forceUserRegistered = false
  private var askForSSOWithAMP = false
  // Lets only the first accepted extract through. Both handleExtractData and
  // handleLocalExtractData turn it off.
  private var isExtractDataAvailable: Boolean = true
  private var showCommentEditOption = true
  // Sent along with the article header click callback; subclasses switch it through
  // setCurrentConversationView.
  private var currentConversationView: SPViewSourceType = SPViewSourceType.CONVERSATION

  private var translationTextOverrides: Map<TranslationTextOverrides, String>? = null
  val communityQuestionLiveData: MutableLiveData<String> = MutableLiveData()
  val readOnlyLiveData: MutableLiveData<Boolean> = MutableLiveData()

  private val showFullBannerLiveData: MutableLiveData<ShowBannerModel> = MutableLiveData()
  internal val showPreWebViewAdsLiveData: MutableLiveData<AdsWebViewData> = MutableLiveData()
  private val showPreBannerLiveData: MutableLiveData<ShowBannerModel> = MutableLiveData()
  private val disableOnlineDotIndicatorLiveData: MutableLiveData<Boolean> = MutableLiveData()
  private val disableVoteUpLiveData: MutableLiveData<Boolean> = MutableLiveData()
  private val disableVoteDownLiveData: MutableLiveData<Boolean> = MutableLiveData()
  private val voteTypeLiveData: MutableLiveData<VoteType> = MutableLiveData()
  private val finishConversationActivityLiveData: MutableLiveData<LiveEvent<Unit>> =
    MutableLiveData()
  private val showDialog: MutableLiveData<LiveEvent<ConversationDialogData>> = MutableLiveData()
  private val showEditFlow: MutableLiveData<LiveEvent<Comment>> = MutableLiveData()
  // The wrapped listener follows a lifecycle only after observeErrorHandling gives it one.
  // onCleared tears it down.
  private val networkErrorListener =
    AutoRemoveNetworkErrorListener(networkErrorHandler, ConversationNetworkErrorListener())

  fun getRealTimeAvailability(): LiveData<RealTimeAvailability> = realTimeAvailability

  fun getRealTimeCountersLiveData(): LiveData<RealTimeInfo> = realTimeCountersLiveData
  fun getConversationErrorLiveData(): LiveData<ConversationErrorType> = conversationErrorLiveData
  fun getNotificationCounterLiveData(): LiveData<NotificationCounter> = notificationCounterLiveData

  fun getConversationLiveData(): LiveData<Conversation> = conversationLiveData
  fun getExtractLiveData(): LiveData<ExtractData> = extractLiveData
  fun getShareLinkLiveData(): LiveData<LiveEvent<String>> = shareLinkLiveData
  fun getCommentsMenuLiveData(): LiveData<LiveEvent<CommentMenuData>> = commentsMenuLiveData
  fun getTypingViewStateLiveData(): LiveData<TypeViewState> = typingViewStateLiveData
  // Reads the repository LiveData's current value once and posts it, so null is posted if nothing
  // has loaded for the post yet. Later repository changes arrive only through the source added in
  // onPostIdSetup.
  fun updateRealtimeDataFromRealtimeService() {
    realTimeCountersLiveData.postValue(commentRepository.observeRealTimeInfo(getCurrentPostId()).value)
  }

  // Forces the typing view hidden whatever the current counters say.
  fun updateTypingViewStateDataFromRealtimeService() {
    typingViewStateLiveData.postValue(TypeViewState.HIDE)
  }

  fun getShowDialog(): LiveData<LiveEvent<ConversationDialogData>> = showDialog
  fun getCommentModerationMenuLiveData(): LiveData<LiveEvent<ConversationModerationDialogData>> =
    commentModerationMenuLiveData

  fun getCommunityGuidelinesLiveData(): LiveData<String> = communityGuidelinesLiveData
  fun getOpenUrlInCustomTabLiveData(): LiveData<LiveEvent<String>> = openUrlInCustomTabLiveData
  fun getCommunityQuestionLiveData(): LiveData<String> = communityQuestionLiveData
  fun getReadOnlyLiveData(): LiveData<Boolean> = readOnlyLiveData
  fun getDisableOnlineDotIndicatorLiveData(): LiveData<Boolean> = disableOnlineDotIndicatorLiveData
  fun getFinishConversationActivityLiveData(): LiveData<LiveEvent<Unit>> =
    finishConversationActivityLiveData
  fun getShowEditFlow(): LiveData<LiveEvent<Comment>> = showEditFlow
  fun getShowFullBannerLiveData(): LiveData<ShowBannerModel> = showFullBannerLiveData
  fun getShowPreWebViewAdsLiveData(): LiveData<AdsWebViewData> = showPreWebViewAdsLiveData
  fun getShowPreBannerLiveData(): LiveData<ShowBannerModel> = showPreBannerLiveData

  // Null until setupConfiguration finds overrides for the stored language.
  open fun getTranslationTextOverrides(): Map<TranslationTextOverrides, String>? =
    translationTextOverrides

  // Falls back to LIKE with both directions enabled until setupConfiguration's posted values land.
  // Since postValue hands the value to the main thread, a read right after setupConfiguration may
  // still see these defaults.
  fun getVotingData(): VotingData =
    VotingData(
      voteTypeLiveData.value ?: VoteType.LIKE,
      disableVoteDownLiveData.value ?: false,
      disableVoteUpLiveData.value ?: false
    )

  // Sends an analytics event tagged with the post, the comment, its parent and its author. It runs
  // inside execute, like the other trackers in this class.
  private fun trackCommentEvent(
    eventType: AnalyticsEventType,
    comment: Comment
  ) {
    execute {
      sendEventUseCase.sendEvent(
        eventType,
        SendEventUseCase.InParam(
          postId = getCurrentPostId(),
          messageId = comment.id,
          relatedMessage = comment.parentId,
          userId = comment.userId
        )
      )
    }
  }

  // Passes onLoadConversationFailed and onNetworkError to execute as its failure handlers, so a
  // failed load posts an error type and hides typing.
  fun getConversationData(params: GetConversationUseCase.InParams) {
    execute(
      {
        getConversationUseCase.execute(params)
      },
      ::onLoadConversationFailed,
      ::onNetworkError
    )
  }

  // Maps a tap to a rank operation from the user's current rank: 1 means already liked, -1 already
  // disliked, null not ranked. Tapping the same direction again yields the toggle, so like on 1
  // gives RANK_LIKE_TOGGLE. Any other state yields the plain operation, so like on -1 gives
  // RANK_LIKE. Other action types give null, which handleCommentAction skips.
  private fun toRankOperation(
    rankedByCurrentUser: Int?,
    type: CommentsActionType
  ): RankOperation? {
    return when (type) {
      CommentsActionType.RANK_LIKE -> {
        when {
          rankedByCurrentUser == null -> RankOperation.RANK_LIKE

          rankedByCurrentUser == 1 -> RankOperation.RANK_LIKE_TOGGLE

          else -> RankOperation.RANK_LIKE
        }
      }

      CommentsActionType.RANK_DISLIKE -> {
        when {
          rankedByCurrentUser == null -> RankOperation.RANK_DISLIKE

          rankedByCurrentUser == -1 -> RankOperation.RANK_DISLIKE_TOGGLE

          else -> RankOperation.RANK_DISLIKE
        }
      }

      else -> null
    }
  }

  open fun setupCommunityGuidelinesView(
    isDarkModeEnabled: Boolean,
    communityGuidelinesTextView: TextView,
    htmlString: String
  ) {
    communityGuidelinesTextView.setHtmlText(htmlString)
    communityGuidelinesTextView.setForegroundColorSpansAccordingToTextColor()
    // Each clicked link gets a theme query parameter before it is tracked and opened. With dark
    // mode on, a link with no query ends in ?theme=dark; a link that already has a query gets
    // &theme=dark.
    communityGuidelinesTextView.configureUrlClicks(true) { link ->
      val url =
        Uri
          .parse(link)
          .buildUpon()
          .appendQueryParameter("theme", if (isDarkModeEnabled) "dark" else "light")
          .build()
          .toString()
      trackCommunityGuidelinesLinkClickedEvent(url)
      openUrlInCustomTabLiveData.postValue(LiveEvent(url))
    }
    customizeViewUseCase.customizeCommunityGuidelinesTextView(
      communityGuidelinesTextView,
      isDarkModeEnabled
    )
  }

  fun getEditCommentInfo(comment: Comment): EditCommentInfo {
    return EditCommentInfo(
      labels = comment.labels,
      text = comment.content,
      commentId = comment.id
    )
  }

  // Builds the reply context for a new reply. A top-level comment has no rootComment, so it
  // becomes its own root, and replyToCommentId is set only when replying to a reply. Depth is one
  // below the target, so replying to a depth-1 reply gives depth 2. A missing conversation, name
  // or text falls back to an empty id, "Unknown name" or empty text.
  fun getReplyCommentInfo(
    comment: Comment,
    isReplyToReply: Boolean
  ): ReplyCommentInfo =
    ReplyCommentInfo(
      rootCommentId = comment.rootComment ?: comment.id,
      conversationId = conversationLiveData.value?.conversationId ?: "",
      displayName = comment.commentUser?.displayName ?: "Unknown name",
      text = comment.content.firstOrNull()?.text ?: "",
      replyToCommentId = if (isReplyToReply) comment.id else null,
      depth = comment.depth + 1
    )

  // Rebuilds the reply context for editing an existing reply, so it reads the parent instead of
  // the comment. It returns null for a top-level comment, looks the parent up in the current
  // conversation's comment map, and keeps the comment's own depth. replyToCommentId is the parent
  // id only when the parent is itself a reply. A parent missing from the map leaves it null and
  // uses the fallback name and text.
  fun getEditReplyCommentInfo(comment: Comment): ReplyCommentInfo? {
    val parentId = comment.parentId
    if (parentId == null) {
      return null
    }
    val replyToComment = conversationLiveData.value?.commentsMapper?.get(parentId)
    return ReplyCommentInfo(
      rootCommentId = comment.rootComment ?: parentId,
      conversationId = conversationLiveData.value?.conversationId ?: "",
      displayName = replyToComment?.commentUser?.displayName ?: "Unknown name",
      text = replyToComment?.content?.firstOrNull()?.text ?: "",
      replyToCommentId = if (replyToComment?.parentId == null) null else parentId,
      depth = comment.depth
    )
  }

  // Title and thumbnail come from the last accepted extract; both are null before one arrives.
  fun getCreateCommentInfo() = CreateCommentInfo(
    extractLiveData.value?.title,
    extractLiveData.value?.thumbnailUrl
  )

  open fun setCurrentConversationView(type: SPViewSourceType) {
    currentConversationView = type
  }

  // Accepts one extract per view model. The first non-null one is posted and the flag is then
  // cleared, so later calls are dropped, including remote data that arrives after a local article.
  fun handleExtractData(extractData: ExtractData?) {
    if (extractData == null || !isExtractDataAvailable) return

    extractLiveData.postValue(extractData)
    isExtractDataAvailable = false
  }

  // A local article counts only if it has a title, and its missing fields become empty strings. A
  // titleless article still closes the gate, so remote extract data won't be shown either. A null
  // article changes nothing.
  fun handleLocalExtractData(article: Article?) {
    article ?: return
    val title = article.title
    if (title != null) {
      handleExtractData(
        ExtractData(
          article.subtitle.orEmpty(),
          0,
          article.thumbnailUrl.orEmpty(),
          article.title.orEmpty(),
          article.url.orEmpty(),
          0
        )
      )
    } else {
      isExtractDataAvailable = false
    }
  }

  // Opens the current user's own profile when they are registered, or when SSO is on and
  // registration isn't forced (&& binds before ||). Otherwise it starts the login flow. A user not
  // yet loaded can only pass the second test.
  fun onMyProfileClicked(
    context: Context,
    themeParams: LandaZoThemeParams
  ) {
    val user = userLiveData.value
    if (user?.registered == true || askForSSOWithAMP && !forceUserRegistered) {
      openProfilePage(
        null,
        context,
        true,
        themeParams
      )
    } else {
      startLoginFlow(context, themeParams)
    }
  }

  open fun loginPromptClicked(context: Context, themeParams: LandaZoThemeParams) {
    startLoginFlow(context, themeParams)
  }

  // When guests may not like, an explicitly unregistered user is sent to login and no rank is
  // sent. A null user, not yet loaded, is not treated as a guest. Inside the execute block the
  // analytics event goes out before the rank request.
  open fun rankComment(
    context: Context,
    comment: Comment,
    operation: RankOperation,
    themeParams: LandaZoThemeParams
  ) {
    if (guestLikeAllowed.not()) {
      val user = userLiveData.value
      if (user?.registered == false) {
        startLoginFlow(context, themeParams)
        reloadConversation()
        return
      }
    }
    execute {
      trackRankCommentEvent(operation, comment)
      rankCommentUseCase.execute(
        RankCommentUseCase.InParams(
          postId = getCurrentPostId(),
          comment = comment,
          operation = operation
        )
      )
    }
  }

  // Only after this call does the wrapped error listener follow the screen's lifecycle.
  fun observeErrorHandling(lifecycleOwner: LifecycleOwner) {
    networkErrorListener.setLifecycle(lifecycleOwner.lifecycle)
  }

  // Each login emission reloads the conversation only while a login started from this view model
  // is pending.
  open fun observeLoginLiveData(lifecycleOwner: LifecycleOwner) {
    loginLiveData.observe(lifecycleOwner, Observer {
      if (shouldReloadConversationAfterLogin) {
        reloadConversation()
      }
    })
  }

  // Applies the config in parts. init sets the three login and liking policies. conversationConfig
  // sets guidelines, translations, the dot indicator and the edit option. shared is read only when
  // conversationConfig exists and sets labels and voting. A missing part leaves the earlier values
  // in place.
  open fun setupConfiguration(config: Config?) {
    config?.init?.let {
      guestLikeAllowed = it.policyAllowGuestsToLike
      forceUserRegistered = it.policyForceRegister
      askForSSOWithAMP = it.ssoEnabled
    }
    config?.conversationConfig?.let { conversationConfig ->
      this.conversationConfig = conversationConfig
      val spotLanguage = sharedPreferencesProvider.getSpotLanguage()
      // Translation overrides are keyed by locale: Spanish is looked up as es-ES, and every other
      // stored language code is used unchanged.
      val languageCode = if (spotLanguage == "es") "es-ES" else spotLanguage
      translationTextOverrides = conversationConfig.translationTextOverrides?.get(languageCode)
      val isCommunityGuidelinesEnabled = conversationConfig.communityGuidelinesEnabled == true
      val communityGuidelinesTitle = conversationConfig.communityGuidelinesTitle
      // Guidelines are posted only when they are both enabled and titled, with paragraph tags
      // removed, so <p>Be kind</p> becomes Be kind.
      if (communityGuidelinesTitle != null && isCommunityGuidelinesEnabled) {
        communityGuidelinesLiveData.postValue(
          communityGuidelinesTitle.html.replace("<p>", "").replace("</p>", "")
        )
      }
      disableOnlineDotIndicatorLiveData.postValue(conversationConfig.disableOnlineDotIndicator)
      showCommentEditOption = conversationConfig.showCommentEditOption
      config.shared?.let { shared ->
        if (shared.commentLabelsEnabled) {
          commentLabelsConfig = shared.commentLabelsConfig
        }
        val voteType = shared.voteType
        voteTypeLiveData.postValue(voteType)

        // Down votes are turned off when the config disables them or when the vote type is
        // RECOMMEND or HEART.
        disableVoteDownLiveData.postValue(
          conversationConfig.disableVoteDown ||
            voteType == VoteType.RECOMMEND ||
            voteType == VoteType.HEART
        )
        disableVoteUpLiveData.postValue(conversationConfig.disableVoteUp)
      }
    }
  }

  open fun customizeCommunityQuestionTextView(
    textView: TextView,
    isDarkModeEnabled: Boolean
  ) {
    customizeViewUseCase.customizeCommunityQuestionTextView(
      textView,
      isDarkModeEnabled
    )
  }

  open fun customizeReadOnlyTextView(
    textView: TextView,
    isDarkModeEnabled: Boolean
  ) {
    customizeViewUseCase.customizeReadOnlyTextView(
      textView,
      isDarkModeEnabled
    )
  }

  open fun customizeEmptyStateReadOnlyTextView(
    textView: TextView,
    isDarkModeEnabled: Boolean
  ) {
    customizeViewUseCase.customizeEmptyStateReadOnlyTextView(
      textView,
      isDarkModeEnabled
    )
  }

  open fun customizeSayControlTextView(
    textView: TextView,
    isDarkModeEnabled: Boolean,
    isPreConversation: Boolean = false
  ) {
    customizeViewUseCase.customizeSayControlTextView(
      textView,
      isDarkModeEnabled,
      isPreConversation
    )
  }

  // Passes the view set through setCurrentConversationView along with the header click.
  fun onArticleHeaderClicked() {
    viewActionCallbackUseCase.callbackArticleHeaderClicked(currentConversationView)
  }

  // The base version only clears the pending-login flag. An override that skips super leaves the
  // flag set, so a later login can trigger another reload.
  open fun reloadConversation() {
    shouldReloadConversationAfterLogin = false
  }

  // Marks a reload as pending before starting the UI flow, so observeLoginLiveData can refresh
  // once login completes. With SSO on and a root-activity start mode, the conversation screen is
  // asked to finish first. If starting the flow returns an error, the pending flag is cleared and
  // a native error event is sent.
  open fun startLoginFlow(activityContext: Context, themeParams: LandaZoThemeParams) {
    shouldReloadConversationAfterLogin = true
    if (askForSSOWithAMP && startLoginFlowModeUseCase.shouldLoginFlowStartOnRootActivity()) {
      finishConversationActivityLiveData.postValue(LiveEvent(Unit))
    }
    val result = startLoginUIFlowUseCase.execute(activityContext, getCurrentPostId(), themeParams)
    if (result is LandaZoResponse.Error) {
      execute {
        shouldReloadConversationAfterLogin = false
        val event = errorEventCreator.createNativeError(result.error.toString())
        sendErrorEventUseCase.execute(getCurrentPostId(), event)
      }
    }
  }

  // Dispatches each comment action. Menus, ranks and profile taps go through helpers, pending and
  // rejected comments show an info dialog, and moderation opens its menu. Read more and read less
  // only track, and OPEN_URL opens its payload only when it is a String. Other types do nothing.
  open fun handleCommentAction(
    context: Context,
    commentsAction: CommentsAction,
    themeParams: LandaZoThemeParams
  ) {
    val rankedByCurrentUser = commentsAction.comment.rank?.rankedByCurrentUser
    when (commentsAction.commentsActionType) {
      CommentsActionType.MESSAGE_CONTEXT_MENU -> {
        val comment = commentsAction.comment
        trackCommentEvent(AnalyticsEventType.MESSAGE_CONTEXT_MENU_CLICKED, comment)
        // Sharing is allowed unless the conversation config disables it; with no config yet it is
        // allowed. A null staff flag also counts against muting, since only an explicit false
        // passes.
        val isCommentShareable = !(conversationConfig?.disableShareComment ?: false)
        // Own comments, staff comments and guests can't mute
        val isCommentMuteable = !(
          comment.commentUser?.id == userLiveData.value?.id ||
            comment.commentUser?.isStaff != false ||
            userLiveData.value?.registered != true
          )
        onCommentMenuAction(
          comment,
          isCommentShareable,
          isCommentMuteable
        )
      }

      CommentsActionType.RANK_LIKE,
      CommentsActionType.RANK_DISLIKE -> {
        val rankOperation = toRankOperation(rankedByCurrentUser, commentsAction.commentsActionType)
        rankOperation?.let {
          rankComment(
            context,
            commentsAction.comment,
            it,
            themeParams
          )
        }
      }

      CommentsActionType.PROFILE_CLICKED -> {
        onProfileClickedFromComment(
          commentsAction.comment,
          true,
          context,
          themeParams
        )
      }

      CommentsActionType.USER_PROFILE_CLICKED -> {
        onProfileClickedFromComment(
          commentsAction.comment,
          false,
          context,
          themeParams
        )
      }

      CommentsActionType.PENDING -> {
        showDialog.postValue(
          LiveEvent(
            ConversationDialogData(
              message = resourceProvider.getString(landaZo.core.R.string.landazo_core_pending_message),
              primaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_ok),
              title = resourceProvider.getString(landaZo.core.R.string.landazo_core_pending_title)
            )
          )
        )
      }

      CommentsActionType.REJECTED -> {
        showDialog.postValue(
          LiveEvent(
            ConversationDialogData(
              message = resourceProvider.getString(landaZo.core.R.string.landazo_core_rejected_message),
              primaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_ok),
              title = resourceProvider.getString(landaZo.core.R.string.landazo_core_rejected_title)
            )
          )
        )
      }

      CommentsActionType.MODERATION -> {
        onModerationMenuCallAction(commentsAction.comment)
      }

      CommentsActionType.READ_MORE ->
        trackCommentEvent(AnalyticsEventType.COMMENT_READ_MORE_CLICKED, commentsAction.comment)
      CommentsActionType.READ_LESS ->
        trackCommentEvent(AnalyticsEventType.COMMENT_READ_LESS_CLICKED, commentsAction.comment)
      CommentsActionType.OPEN_URL -> {
        val url = commentsAction.payload as? String
        url?.let { openUrlInCustomTabLiveData.postValue(LiveEvent(it)) }
      }

      else -> {
      }
    }
  }

  // The moderation dialog gets the action labels and a single callback, which deletes the comment.
  private fun onModerationMenuCallAction(comment: Comment) {
    commentModerationMenuLiveData.postValue(
      LiveEvent(
        ConversationModerationDialogData(
          resourceProvider.getStringArray(landaZo.core.R.array.landazo_core_moderation_comment_actions),
          { deleteComment(comment) }
        )
      )
    )
  }

  // Fetches the current user id inside execute and reports the match through the callback, so the
  // callback runs later rather than on the caller's stack.
  private fun isOwnerOfComment(userId: String?, onResult: (Boolean) -> Unit) {
    execute {
      val currentUserId = getUserIdUseCase.execute()
      onResult(currentUserId == userId)
    }
  }

  // The menu is posted only after the ownership check completes. It carries the share and mute
  // flags worked out by handleCommentAction.
  private fun onCommentMenuAction(
    comment: Comment,
    isCommentShareable: Boolean,
    isCommentMuteable: Boolean
  ) {
    isOwnerOfComment(comment.userId) { isOwner ->
      commentsMenuLiveData.postValue(
        LiveEvent(
          CommentMenuData(
            comment = comment,
            isOwner = isOwner,
            isShareable = isCommentShareable,
            isMuteable = isCommentMuteable
          )
        )
      )
    }
  }

  // isAvatarClicked only changes the tracked target type. Both paths open the same profile page,
  // treated as the user's own when the ids match.
  private fun onProfileClickedFromComment(
    comment: Comment,
    isAvatarClicked: Boolean,
    context: Context,
    themeParams: LandaZoThemeParams
  ) {
    isOwnerOfComment(comment.userId) { isOwner ->
      trackProfileClickedEvent(comment, isOwner, isAvatarClicked)
      openProfilePage(comment, context, isOwner, themeParams)
    }
  }

  // Without a comment, the current user's id is used. Nothing opens if no id is found or the
  // profile feature is disabled.
  private fun openProfilePage(
    comment: Comment?,
    context: Context,
    isMyProfile: Boolean,
    themeParams: LandaZoThemeParams
  ) {
    execute {
      val userId = comment?.userId ?: getUserIdUseCase.execute()
      if (userId != null && profileFeatureAvailabilityUseCase.isProfileEnabled()) {
        openProfileWebModule(context, userId, isMyProfile, themeParams)
      }
    }
  }

  // Parameters are built on the caller's thread, while the token call and the opening run in
  // execute. Only the user's own profile requests a single-use token; other profiles pass null.
  private fun openProfileWebModule(
    context: Context,
    userId: String,
    isMyProfile: Boolean,
    themeParams: LandaZoThemeParams
  ) {
    val params = WebSDKProvider.Params(
      WebSDKProvider.WebModule.PROFILE,
      LocalPreferences.spotId,
      getCurrentPostId(),
      userId,
      themeMode = themeParams.themeMode,
      shouldSuppressFinmbFilter = additionalConfigurationProvider.shouldSuppressFinmbFilter()
    )
    execute {
      val singleUseToken = if (isMyProfile) singleUseTokenUseCase.execute() else null
      webSDKProvider.openWebModule(context, params, singleUseToken)
    }
  }

  // Picks the ad path for the current post by provider type. Google and web-view ads depend on the
  // banner gate in showGoogleAdsIfCan. OTHER always posts a model with three banner sizes and a
  // no-op callback, and any other type shows nothing. isPreConversationAd chooses between the
  // pre-conversation slot and the full banner slot.
  fun setupCurrentBannerAds(
    isConversationVisible: Boolean,
    isPreConversationAd: Boolean
  ) {
    execute {
      val postId = getCurrentPostId()
      when (val adProviderType = getAdProviderTypeUseCase.execute(postId)) {
        AdProviderType.GOOGLE_ADS, AdProviderType.WEB_VIEW_ADS -> {
          showGoogleAdsIfCan(
            adProviderType,
            isConversationVisible,
            isPreConversationAd
          )
        }
        AdProviderType.OTHER -> {
          val showBannerModel = ShowBannerModel(
            adProviderType,
            arrayOf(
              SPAdSize.BANNER,
              SPAdSize.LARGE_BANNER,
              SPAdSize.MEDIUM_RECTANGLE
            ),
            {
            }
          )
          if (isPreConversationAd) {
            showPreBannerLiveData.postValue(showBannerModel)
          } else {
            showFullBannerLiveData.postValue(showBannerModel)
          }
        }
        else -> {}
      }
    }
  }

  // Any failure handed here maps to ANOTHER_ERROR and hides the typing view.
  @CallSuper
  open fun onLoadConversationFailed(error: Throwable) {
    conversationErrorLiveData.postValue(ConversationErrorType.ANOTHER_ERROR)
    typingViewStateLiveData.postValue(TypeViewState.HIDE)
  }

  // Network failures map to NETWORK_ERROR and also hide the typing view.
  @CallSuper
  open fun onNetworkError(error: Throwable) {
    conversationErrorLiveData.postValue(ConversationErrorType.NETWORK_ERROR)
    typingViewStateLiveData.postValue(TypeViewState.HIDE)
  }

  // The cached conversation for the current post, observed forever. It has to be detached when the
  // post changes and in onCleared.
  private var localConversation: LiveData<Conversation>? = null
  private val localConversationObserver = Observer<Conversation> { conversationLiveData.value = it }

  // Detaches the forever observer, which would otherwise keep this view model reachable from the
  // repository LiveData, and tears down the error listener.
  @CallSuper
  override fun onCleared() {
    localConversation?.removeObserver(localConversationObserver)
    networkErrorListener.onDestroyLifecycle()
  }

  // Shows nothing unless the banner use case allows it. Web-view ads get only MEDIUM_RECTANGLE and
  // Google ads get three sizes, but the model is always tagged GOOGLE_ADS. For web-view ads the
  // callback posts null to the same slot, clearing the banner; for Google ads it does nothing.
  private fun showGoogleAdsIfCan(
    adProviderType: AdProviderType,
    isConversationVisible: Boolean,
    isPreConversationAd: Boolean
  ) {
    if (shouldShowBannersUseCase.execute()) {
      val adSizes = if (adProviderType == AdProviderType.WEB_VIEW_ADS) {
        arrayOf(SPAdSize.MEDIUM_RECTANGLE)
      } else {
        arrayOf(
          SPAdSize.BANNER,
          SPAdSize.LARGE_BANNER,
          SPAdSize.MEDIUM_RECTANGLE
        )
      }
      val showBannerModel = ShowBannerModel(
        AdProviderType.GOOGLE_ADS,
        adSizes,
        {
          if (adProviderType == AdProviderType.WEB_VIEW_ADS) {
            if (isPreConversationAd) {
              showPreBannerLiveData.postValue(null)
            } else {
              showFullBannerLiveData.postValue(null)
            }
          }
        }
      )
      if (isPreConversationAd) {
        showPreBannerLiveData.postValue(showBannerModel)
      } else {
        showFullBannerLiveData.postValue(showBannerModel)
      }
    }
  }

  // Runs only when a config is already loaded. Availability is always posted, but the service
  // starts only if typing or blitz is available. The refresh value is the start timeout in whole
  // seconds with a floor of 3: 10000 ms gives 10, 2500 ms gives 2 and then 3, and a missing
  // timeout gives 3. Afterwards an indicator whose kind is no longer available is hidden.
  fun startListeningForRealTimeData() {
    execute {
      val result = getConfigUseCase.getExistConfig()
      if (result is LandaZoResponse.Success) {
        val realTimeAvailability =
          getTypingAvailabilityUseCase.execute(
            GetTypingAvailabilityUseCase.InParams(
              sharedPreferencesProvider.getConversationId(getCurrentPostId())
            )
          )
        this.realTimeAvailability.postValue(realTimeAvailability)
        if (realTimeAvailability.isTypingAvailable || realTimeAvailability.isBlitzAvailable) {
          val realTimeStartInterval =
            result.data.realtimeConfig?.startTimeoutMilliseconds?.toLong() ?: 0L
          val refreshInterval = max(3L, (realTimeStartInterval / 1000))
          realtimeDataService.start(
            getCurrentPostId(),
            refreshInterval,
            realTimeAvailability
          )
        }

        if (realTimeAvailability.isTypingAvailable.not() &&
          realTimeCountersLiveData.value?.realTimeType == RealTimeViewType.TYPING
        ) {
          typingViewStateLiveData.postValue(TypeViewState.HIDE)
          // Typing was just hidden, so the blitz check is skipped.
          return@execute
        }

        if (realTimeAvailability.isBlitzAvailable.not() &&
          realTimeCountersLiveData.value?.realTimeType == RealTimeViewType.BLITZ
        ) {
          typingViewStateLiveData.postValue(TypeViewState.HIDE)
        }
      }
    }
  }

  fun updateExtraData(hostUrl: String) {
    execute {
      updateExtractDataUseCase.execute(
        UpdateExtractDataUseCase.InParams(
          postId = getCurrentPostId(),
          hostUrl = hostUrl
        )
      )
    }
  }

  // Dismissing typing turns off only typing; dismissing any other type turns off both typing and
  // blitz. With no availability posted yet, the copy is null, and null is both posted and stored.
  fun onRemovedTyping(realTimeViewType: RealTimeViewType) {
    val updatedAvailability: RealTimeAvailability?
    updatedAvailability =
      when (realTimeViewType) {
        RealTimeViewType.TYPING -> {
          realTimeAvailability.value?.copy(
            isTypingEnabled = false
          )
        }

        else
        -> {
          realTimeAvailability.value?.copy(
            isTypingEnabled = false,
            isBlitzEnabled = false
          )
        }
      }

    realTimeAvailability.postValue(updatedAvailability)

    execute {
      // The blitz removal is sent only for BLITZ, while the typing removal is sent for every type.
      // Both go out before the repository gets the new availability.
      if (realTimeViewType == RealTimeViewType.BLITZ) {
        removeBlitzUseCase.execute(
          RemoveBlitzUseCase.InParams(
            conversationId = sharedPreferencesProvider.getConversationId(getCurrentPostId())
          )
        )
      }

      removeTypingUseCase.execute(
        RemoveTypingUseCase.InParams(
          sharedPreferencesProvider.getConversationId(
            getCurrentPostId()
          )
        )
      )
      commentRepository.updateRealTimeInfoAvailability(
        postId = getCurrentPostId(),
        realTimeAvailability = updatedAvailability
      )
    }
  }

  internal fun trackLoadMoreCommentsEvent() {
    execute {
      sendEventUseCase.sendEvent(
        AnalyticsEventType.LOAD_MORE_COMMENTS_CLICKED,
        SendEventUseCase.InParam(postId = getCurrentPostId())
      )
    }
  }

  // Does nothing for a comment without an author id. The mute targets that author's id, not the
  // single comment.
  fun muteComment(comment: Comment) {
    comment.userId?.let {
      execute {
        trackCommentMuteClicked(comment)
        muteCommentUseCase.execute(
          MuteCommentUseCase.InParams(it, getCurrentPostId())
        )
      }
    }
  }

  fun onCommentMenuActionClosed(comment: Comment) {
    trackCommentEvent(AnalyticsEventType.MESSAGE_CONTEXT_MENU_CLOSED, comment)
  }

  // Muting runs only from the dialog's primary button.
  private fun showMuteDialog(comment: Comment) {
    showDialog.postValue(
      LiveEvent(
        ConversationDialogData(
          title = resourceProvider.getString(landaZo.core.R.string.landazo_core_mute_user),
          message = resourceProvider.getString(landaZo.core.R.string.landazo_core_mute_user_alert),
          primaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_mute),
          primaryButtonCallback = { muteComment(comment) },
          secondaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_cancel)
        )
      )
    )
  }

  // Entries keep insertion order, because mutableMapOf preserves it. The owner sees Share, Edit
  // and Delete; others see Share, Mute and Report. Share needs isShareable, Edit needs
  // showCommentEditOption, and Mute needs isMuteable. Keys are the localized labels, so two equal
  // labels would collapse into one entry.
  fun getCommentMenuActions(data: CommentMenuData): Map<String, () -> Unit> =
    mutableMapOf<String, () -> Unit>().apply {
      if (data.isShareable) {
        put(resourceProvider.getString(landaZo.core.R.string.landazo_core_share)) {
          getShareLink(
            data.comment
          )
        }
      }
      if (data.isOwner) {
        if (showCommentEditOption) {
          put(resourceProvider.getString(landaZo.core.R.string.landazo_core_edit)) {
            showEditFlow.postValue(
              LiveEvent(data.comment)
            )
          }
        }
        put(resourceProvider.getString(landaZo.core.R.string.landazo_core_delete)) {
          showDeleteDialog(
            data.comment
          )
        }
      } else {
        if (data.isMuteable) {
          put(resourceProvider.getString(landaZo.core.R.string.landazo_core_mute)) {
            showMuteDialog(
              data.comment
            )
          }
        }
        put(resourceProvider.getString(landaZo.core.R.string.landazo_core_report)) {
          showReportDialog(
            data.comment
          )
        }
      }
    }

  private fun showDeleteDialog(comment: Comment) {
    showDialog.postValue(
      LiveEvent(
        ConversationDialogData(
          message = resourceProvider.getString(landaZo.core.R.string.landazo_core_delete_text),
          primaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_delete),
          primaryButtonCallback = { deleteComment(comment) },
          secondaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_cancel)
        )
      )
    )
  }

  // Top-level comments pass an empty parent id. The share event is tracked only after the link is
  // fetched, so if the fetch throws, neither the event nor the link is posted.
  fun getShareLink(comment: Comment) {
    execute {
      val shareLink =
        getShareLinkUseCase.execute(
          GetShareLinkUseCase.InParams(
            getCurrentPostId(),
            comment.id,
            comment.parentId.orEmpty()
          )
        )
      trackCommentShareClicked(comment)
      shareLinkLiveData.postValue(LiveEvent(shareLink))
    }
  }

  // Tracking comes before the request, so the click is recorded even if the delete fails. A
  // top-level comment sends an empty parent id.
  fun deleteComment(comment: Comment) {
    execute {
      trackCommentDeleteClicked(comment)
      deleteCommentUseCase.execute(
        DeleteCommentUseCase.InParams(
          getCurrentPostId(),
          comment.id,
          comment.parentId ?: ""
        )
      )
    }
  }

  // Like deleteComment, this tracks before sending and uses an empty parent id for top-level
  // comments.
  fun reportComment(comment: Comment) {
    execute {
      trackCommentReportClicked(comment)
      reportCommentUseCase.execute(
        ReportCommentUseCase.InParams(
          getCurrentPostId(),
          comment.id,
          comment.parentId ?: ""
        )
      )
    }
  }

  private fun showReportDialog(comment: Comment) {
    showDialog.postValue(
      LiveEvent(
        ConversationDialogData(
          message = resourceProvider.getString(landaZo.core.R.string.landazo_core_report_text),
          primaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_report),
          primaryButtonCallback = {
            reportComment(comment)
          },
          secondaryButton = resourceProvider.getString(landaZo.core.R.string.landazo_core_cancel)
        )
      )
    )
  }

  // The options override the server flag. DEFAULT passes the conversation's own read-only value
  // through, while READ_ONLY and NOT_READ_ONLY force true or false whatever the server says.
  internal fun setReadOnly(conversationReadOnly: Boolean) {
    when (conversationOptions.readOnly) {
      ReadOnlyMode.DEFAULT -> {
        readOnlyLiveData.postValue(conversationReadOnly)
      }
      ReadOnlyMode.READ_ONLY -> {
        readOnlyLiveData.postValue(true)
      }
      ReadOnlyMode.NOT_READ_ONLY -> {
        readOnlyLiveData.postValue(false)
      }
    }
  }

  private fun trackCommunityGuidelinesLinkClickedEvent(url: String) {
    execute {
      sendEventUseCase.sendEvent(
        AnalyticsEventType.COMMUNITY_GUIDELINES_LINK_CLICKED,
        SendEventUseCase.InParam(
          targetUrl = url,
          postId = getCurrentPostId()
        )
      )
    }
  }

  private fun trackRankCommentEvent(
    operation: RankOperation,
    comment: Comment
  ) {
    // Each rank operation maps to its click or undo event. The when is used as a value over the
    // enum, so it has to cover every operation.
    val eventType = when (operation) {
      RankOperation.RANK_LIKE -> AnalyticsEventType.COMMENT_RANK_UP_CLICKED
      RankOperation.RANK_LIKE_TOGGLE -> AnalyticsEventType.COMMENT_RANK_UP_UNDO
      RankOperation.RANK_DISLIKE -> AnalyticsEventType.COMMENT_RANK_DOWN_CLICKED
      RankOperation.RANK_DISLIKE_TOGGLE -> AnalyticsEventType.COMMENT_RANK_DOWN_UNDO
    }
    trackCommentEvent(eventType, comment)
  }

  private fun trackProfileClickedEvent(
    comment: Comment,
    isMyProfile: Boolean,
    isAvatarClicked: Boolean
  ) {
    // targetType tells avatar taps apart from name taps. The same parameters go to the my-profile
    // or the user-profile event depending on ownership.
    val inParam = SendEventUseCase.InParam(
      postId = getCurrentPostId(),
      messageId = comment.id,
      relatedMessage = comment.parentId,
      targetId = comment.userId,
      targetType = if (isAvatarClicked) "profile-avatar" else "profile-user-name"
    )
    if (isMyProfile) {
      trackMyProfileClickedEvent(inParam)
    } else {
      trackUserProfileClickedEvent(inParam)
    }
  }

  private fun trackMyProfileClickedEvent(inParam: SendEventUseCase.InParam) {
    execute {
      sendEventUseCase.sendEvent(AnalyticsEventType.MY_PROFILE_CLICKED, inParam)
    }
  }

  private fun trackUserProfileClickedEvent(inParam: SendEventUseCase.InParam) {
    execute {
      sendEventUseCase.sendEvent(AnalyticsEventType.USER_PROFILE_CLICKED, inParam)
    }
  }

  private fun trackCommentDeleteClicked(comment: Comment) {
    trackCommentEvent(AnalyticsEventType.COMMENT_DELETE_CLICKED, comment)
  }

  private fun trackCommentMuteClicked(comment: Comment) {
    trackCommentEvent(AnalyticsEventType.COMMENT_MUTE_CLICKED, comment)
  }

  private fun trackCommentShareClicked(comment: Comment) {
    trackCommentEvent(AnalyticsEventType.COMMENT_SHARE_CLICKED, comment)
  }

  private fun trackCommentReportClicked(comment: Comment) {
    trackCommentEvent(AnalyticsEventType.COMMENT_REPORT_CLICKED, comment)
  }

  // Sends an engine-status event marked as a monetization view, carrying the caller's targetType.
  internal fun trackEngineMonetizationViewEvent(targetType: String) {
    execute {
      sendEventUseCase.sendEvent(
        AnalyticsEventType.ENGINE_STATUS,
        SendEventUseCase.InParam(
          postId = getCurrentPostId(),
          targetType = targetType,
          engineStatus = EngineStatus.MONETIZATION_VIEW
        )
      )
    }
  }

  // True only when SSO is on, the mode asks for login on adding a comment, and the user is
  // explicitly unregistered; a user not yet loaded gives false.
  open fun shouldStartLoginFlowOnAddingComment(): Boolean {
    return askForSSOWithAMP &&
      startLoginFlowModeUseCase.shouldStartLoginFlowWhenAddingComment() &&
      userLiveData.value?.registered == false
  }

  // Same three-part test as above, with the show-more mode check in place of the adding-comment
  // one.
  open fun shouldStartLoginFlowOnShowMoreComments(): Boolean {
    return askForSSOWithAMP &&
      startLoginFlowModeUseCase.shouldStartLoginFlowOnShowMoreComments() &&
      userLiveData.value?.registered == false
  }

  // Runs when the post changes. It drops the previous post's conversation observer and real-time
  // source before attaching the new ones, so only the current post feeds conversationLiveData and
  // the counters.
  override fun onPostIdSetup(postId: String) {
    super.onPostIdSetup(postId)
    // The post's cached conversation (filled by GetConversationUseCase) feeds conversationLiveData.
    localConversation?.removeObserver(localConversationObserver)
    localConversation = commentRepository.observeLocalConversation(postId)
      .also { it.observeForever(localConversationObserver) }
    realTimeInfoSource?.let { realTimeCountersLiveData.removeSource(it) }
    val realTimeInfo = commentRepository.observeRealTimeInfo(getCurrentPostId())
    realTimeInfoSource = realTimeInfo
    realTimeCountersLiveData.addSource(
      realTimeInfo,
      RealTimeInfoObserver(realTimeCountersLiveData as MediatorLiveData<RealTimeInfo?>)
    )
  }

  // Resolves display config from the first label id only. For section s with ids [a, b], the
  // config for s is searched for a, and b is ignored. Returns null when the section or ids are
  // empty, when no label config was taken, or when no entry matches.
  open fun getCommentLabelConfigForCommentLabels(
    commentLabels: CommentLabels
  ): CommentLabelConfig? {
    val commentLabelKey = commentLabels.section
    val commentLabelValues = commentLabels.ids
    if (commentLabelKey.isNullOrEmpty()) return null
    if (commentLabelValues.isNullOrEmpty()) return null
    val firstLabel = commentLabelValues.first()
    return commentLabelsConfig
      ?.get(commentLabelKey)
      ?.run {
        this.labelConfigs.firstOrNull { it.id == firstLabel }
      }
  }

  // The cached conversation's sort wins when it has one. The option-derived sort applies only
  // before a conversation is cached or when the cached one has no sortBy.
  open fun getInitialSortOption(): OWConversationSortOption? {
    val sortOption =
      conversationOptions.initialSortOption?.let { OWConversationSortOption.getSortOption(it) }
    return commentRepository.observeLocalConversation(getCurrentPostId()).value?.sortBy
      ?: sortOption
  }
}
