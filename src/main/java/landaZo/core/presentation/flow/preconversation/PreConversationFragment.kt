/*
 * Shows a compact preview of a post's conversation and sends the user on to the full conversation,
 * reply, edit or login screens. onAttach injects dependencies, reads the theme and options from
 * the arguments, and builds the ConversationAdapter, whose action callback routes comment actions
 * to this fragment or the view model. onCreate subscribes to the view model's LiveData streams,
 * most through small observer classes, and onViewCreated wires views, click handlers and the
 * real-time controller. Banner and web ads are placed by rewriting ConstraintSet links, and
 * ViewTreeObserver listeners report to the view model once each ad is on screen. onResume adds
 * real-time observers and a scroll listener that onPause removes again, and the ad web page calls
 * back through showWebView and hideWebView.
 */
package landaZo.core.presentation.flow.preconversation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.spotim_core_fragment_pre_conversation.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import landaZo.common.SPViewSourceType
import landaZo.common.SpotLayoutListener
import landaZo.common.ads.SPAdSize
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.AdTagComponent
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.conversation.ConversationActivity
import landaZo.core.presentation.flow.conversation.ConversationAdapter
import landaZo.core.utils.LocaleManager
import landaZo.core.utils.RepliesIndentHelper
import landaZo.core.utils.applyThemeBackground
import landaZo.core.utils.collapse
import landaZo.core.utils.convertDpToPx
import landaZo.core.utils.copyToClipboard
import landaZo.core.utils.expand
import landaZo.core.utils.getThemeId
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger
import landaZo.core.view.PreConversationVisibilityListener
import landaZo.core.view.UserOnlineIndicatorView
import landaZo.core.view.notificationsview.NotificationAnimationController
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeViewType
import landaZo.core.view.typingview.TypeViewState

/**
 * The layout id goes to the base class, but onCreateView inflates the same layout itself through a
 * themed, localized inflater.
 */
internal class PreConversationFragment :
    BaseMvvmFragment<PreConversationViewModel>(R.layout.landazo_core_fragment_pre_conversation) {

    /**
     * Built in onAttach, attached to the recycler view in onViewCreated and set to null in
     * onDestroyView.
     */
    internal var conversationAdapter: ConversationAdapter? = null
    /**
     * Created in onViewCreated; until then every call through ?. does nothing, so real-time
     * updates that arrive earlier are dropped.
     */
    private var realTimeAnimationController: RealTimeAnimationController? = null
    /**
     * Forwarded to the container only in onViewCreated, so registerSpotLayoutListener must be
     * called before the view is created to have any effect; cleared in onDestroyView.
     */
    private var spotLayoutListener: SpotLayoutListener? = null
    /**
     * The ad web view currently in the web ad container; showWebView acts only while it is
     * non-null, and hideWebView and onDestroyView detach the JavaScript bridge from it.
     */
    private var webView: WebView? = null
    /**
     * Replaced in onAttach by the theme from the options bundle, before onCreateView uses it to
     * pick the inflation theme; it is also passed to every activity this fragment starts.
     */
    internal var themeParams: LandaZoThemeParams = LandaZoThemeParams.DEFAULT_THEME_PARAMS
    /**
     * Only its cancelAnimation is used here, in onDestroyView.
     */
    private var notificationAnimationController = NotificationAnimationController()

    /**
     * Runs on every scroll and reports to the view model only when the button's on-screen state
     * flips. getGlobalVisibleRect is true when any part of the button is visible. This flag gates
     * the typing and blitz updates observed in onResume.
     */
    private val showCommentsScrollListener =
        ViewTreeObserver.OnScrollChangedListener {
            // The view != null check short-circuits before the synthetic view lookup when the
            // listener fires with no view.
            val isVisible =
                view != null && landazo_core_button_show_comments.getGlobalVisibleRect(Rect())

            if (isVisible != viewModel.isShowMoreCommentsButtonVisible()) {
                viewModel.setShowMoreCommentsButtonVisibility(isVisible)
            }
        }

    /**
     * Registered with the container in onViewCreated; the container decides when each callback
     * fires.
     */
    private val visibilityListener =
        object : PreConversationVisibilityListener {
            override fun onPreConversationBecameVisible() {
                viewModel.viewBecomeVisible()
            }

            override fun onPreConversationBecomeInvisible() {
                // The real-time layout is hidden before the view model is told, so no typing or
                // blitz banner stays up off screen.
                realTimeAnimationController?.hideLayoutInPreConversation()
                viewModel.viewBecomeInvisible()
            }

            // Only the first appearance also records the viewed event; later appearances just call
            // viewBecomeVisible.
            override fun onPreConversationFirstTimeVisible() {
                viewModel.viewBecomeVisible()
                viewModel.trackPreConversationViewed()
            }
        }

    /**
     * Registered only after a banner loads. The scroll listener catches a banner scrolled into
     * view and the layout listener catches one already on screen after layout; whichever sees it
     * first reports once and removes both, so the event is sent a single time.
     */
    private val adsAppearsListener =
        ViewTreeObserver.OnScrollChangedListener {
            landazo_core_publisher_ad_view?.let { bannerAdView ->
                if (bannerAdView.getGlobalVisibleRect(Rect())) {
                    viewModel.onBannerAdsBecomeVisibleAndLoaded()
                    removeBannerAdsListeners()
                }
            }
        }

    /**
     * Same check as adsAppearsListener, run on each layout pass of the banner view.
     */
    private val adsGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            landazo_core_publisher_ad_view?.let { bannerAdView ->
                if (bannerAdView.getGlobalVisibleRect(Rect())) {
                    viewModel.onBannerAdsBecomeVisibleAndLoaded()
                    removeBannerAdsListeners()
                }
            }
        }

    /**
     * Web ad counterpart of adsAppearsListener, registered in showWebView and removed after its
     * first report.
     */
    private val webAdsAppearsListener =
        ViewTreeObserver.OnScrollChangedListener {
            landazo_core_publisher_web_ad_view?.let { webAdView ->
                if (webAdView.getGlobalVisibleRect(Rect())) {
                    viewModel.onWebVideoAdsBecomeVisibleAndLoaded()
                    removeWebAdsListeners()
                }
            }
        }

    /**
     * Layout-pass counterpart of webAdsAppearsListener, with the same one-shot removal.
     */
    private val webAdsGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            landazo_core_publisher_web_ad_view?.let { webAdView ->
                if (webAdView.getGlobalVisibleRect(Rect())) {
                    viewModel.onWebVideoAdsBecomeVisibleAndLoaded()
                    removeWebAdsListeners()
                }
            }
        }

    companion object {
        /**
         * The argument keys set here are read back in onAttach, onCreate and onViewCreated, so
         * they must stay in step; the post id key contains a space.
         */
        fun newInstance(
            postId: String?,
            conversationOptions: ConversationOptions,
        ) = PreConversationFragment().apply {
            arguments =
                Bundle().apply {
                    // A null post id is stored as an empty string, so readers get "" and not their
                    // "default" fallback.
                    putString("post id", postId ?: "")
                    putBundle("conversation_options", conversationOptions.toBundle())
                }
        }
    }

    /**
     * Each access asks ViewModelProvider, which returns the instance kept in this fragment's
     * ViewModelStore, so every call shares one view model; viewModelFactory must already be
     * injected, which onAttach does first.
     */
    override val viewModel: PreConversationViewModel
        get() =
            ViewModelProvider(
                this,
                viewModelFactory,
            )[PreConversationViewModel::class.java]

    /**
     * Copies only the first content item's text. An empty content list, a null text or
     * whitespace-only text such as "  " copies nothing.
     */
    private fun copyMessageTextFromComment(comment: Comment) {
        val text = comment.content.firstOrNull()?.text
        if (text != null && !text.isBlank()) {
            context?.copyToClipboard(text)
        }
    }

    /**
     * messagesCount may be null if the conversation has not loaded yet; that null is passed on as
     * is.
     */
    private fun navigateToConversationScreenFromBlitz() {
        context?.let { ctx ->
            startActivityWithLoginCheck(
                ConversationActivity.newInstance(
                    ctx,
                    postId!!,
                    viewModel.conversationLiveData.value?.messagesCount,
                    userActionEventType = UserActionEventType.OPEN_BLITZ,
                    themeParams = themeParams,
                    conversationOptions = viewModel.getConversationOptions(),
                ),
            )
        }
    }

    /**
     * The event is tracked before the login check, so it is recorded even when the login flow
     * starts instead of the screen. This path uses the adding-comment login rule, not the
     * show-more-comments rule used by startActivityWithLoginCheck.
     */
    private fun redirectToConversationAddCommentScreen(createCommentInfo: CreateCommentInfo) {
        viewModel.trackCreateOrReplyMessageEvent("comment")
        context?.let { ctx ->
            if (viewModel.shouldStartLoginFlowOnAddingComment()) {
                viewModel.startLoginFlow(ctx, themeParams)
            } else {
                startActivity(
                    ConversationActivity.newInstanceForRedirection(
                        ctx,
                        postId!!,
                        UserActionEventType.ADD_COMMENT,
                        createCommentInfo,
                        themeParams = themeParams,
                        conversationOptions = viewModel.getConversationOptions(),
                    ),
                )
            }
        }
    }

    /**
     * Moves the banner slot to the top of the container and pushes the text view 16dp below it,
     * then asks the ad manager for a banner. The visibility listeners and onBannerLoaded run only
     * in the loaded callback, so an empty slot is never reported as seen. NoClassDefFoundError is
     * thrown when a class present at compile time is missing at runtime; it is logged and nothing
     * else runs.
     */
    private fun setupBannerAdsView(
        adProviderType: AdProviderType,
        adSizes: Array<SPAdSize>,
        onBannerLoaded: () -> Unit,
    ) {
        try {
            preConversationContainer?.let { layout ->
                activity?.let { fragmentActivityContext ->
                    val constraintSet = ConstraintSet()
                    // clone copies the container's current constraints, so only the links changed
                    // below differ when applied.
                    constraintSet.clone(layout)
                    constraintSet.connect(
                        R.id.landazo_core_publisher_ad_view,
                        ConstraintSet.TOP,
                        R.id.preConversationContainer,
                        ConstraintSet.TOP,
                        0,
                    )
                    // The old top link is cleared first; otherwise the text view keeps its
                    // previous anchor.
                    constraintSet.clear(R.id.landazo_core_text_view, ConstraintSet.TOP)
                    constraintSet.connect(
                        R.id.landazo_core_text_view,
                        ConstraintSet.TOP,
                        R.id.landazo_core_publisher_ad_view,
                        ConstraintSet.BOTTOM,
                        fragmentActivityContext.convertDpToPx(16),
                    )
                    // Nothing changes on screen until applyTo commits the edited set.
                    constraintSet.applyTo(layout)
                    advertisementManager.showBannerAd(
                        fragmentActivityContext,
                        landazo_core_publisher_ad_view,
                        adProviderType,
                        adSizes,
                        AdTagComponent.PRE_CONV_BANNER,
                    ) {
                        landazo_core_publisher_ad_view?.expand()
                        landazo_core_publisher_ad_view?.viewTreeObserver?.addOnGlobalLayoutListener(adsGlobalLayoutListener)
                        landazo_core_publisher_ad_view?.viewTreeObserver?.addOnScrollChangedListener(adsAppearsListener)
                        onBannerLoaded()
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {
            OWLogger.log(OWLogLevel.ERROR, "NoClassDefFoundError: ${e.message}")
        }
    }

    /**
     * Ad data that arrives while the fragment is not resumed or not attached is dropped. Old
     * children are removed first, so the container holds at most one ad web view; a null result
     * from createWebBannerView leaves it empty.
     */
    private fun setupWebViewAds(adsWebViewData: AdsWebViewData) {
        if (isResumed && context != null) {
            val adWebView = advertisementManager.createWebBannerView(adsWebViewData)
            landazo_core_publisher_web_ad_view?.removeAllViews()
            if (adWebView != null) {
                themeParams.applyThemeBackground(adWebView)
                // Kept so hideWebView and onDestroyView can detach the bridge, and so showWebView
                // can tell whether an ad is still pending.
                webView = adWebView
                // Lets the ad page call showWebView / hideWebView
                adWebView.addJavascriptInterface(this, "LandaZo_Android_JS")
                landazo_core_publisher_web_ad_view?.addView(adWebView)
            }
        }
    }

    /**
     * Editing goes straight to CommentCreationActivity with no login check. requireContext needs
     * the fragment to be attached when the edit event arrives.
     */
    private fun showEditingFlow(comment: Comment) {
        val createCommentInfo = viewModel.getCreateCommentInfo()
        val editCommentInfo = viewModel.getEditCommentInfo(comment)
        val conversationOptions = viewModel.getConversationOptions()
        startActivity(
            CommentCreationActivity.newInstance(
                requireContext(),
                postId!!,
                UserActionEventType.EDIT_COMMENT,
                createCommentInfo,
                editCommentInfo = editCommentInfo,
                themeParams = themeParams,
                conversationOptions = conversationOptions,
            ),
        )
    }

    /**
     * The ad manager gets two callbacks: one when the interstitial is shown and one that opens the
     * conversation. If the ad classes are missing at runtime, the conversation is opened directly
     * so the user still moves on.
     */
    private fun showInterstitialView(
        adProviderType: AdProviderType,
        comment: Comment?,
    ) {
        try {
            advertisementManager.showInterstitialAdIdNeed(
                activity as Activity,
                adProviderType,
                { viewModel.onInterstitialAdShown() },
                { openConversationForComment(comment) },
            )
        } catch (e: NoClassDefFoundError) {
            OWLogger.log(OWLogLevel.ERROR, "NoClassDefFoundError: ${e.message}")
            openConversationForComment(comment)
        }
    }

    /**
     * Shrinks the notification layout from its current height to 0 over 250 ms, easing out; for a
     * 120 px bar each frame sets a smaller height, for example 120, 70, 20, then 0. At the end it
     * is set to GONE and the listeners are dropped.
     */
    private fun startNotificationCloseAnim() {
        val anim = ValueAnimator.ofInt(landazo_core_notification_layout.height, 0)
        anim.interpolator = DecelerateInterpolator()
        anim.duration = 250L
        anim.addUpdateListener {
            // Null-safe because frames can still run after the view has gone.
            landazo_core_notification_layout?.let { notificationLayout ->
                notificationLayout.layoutParams.height = it.animatedValue as Int
                notificationLayout.requestLayout()
            }
        }
        anim.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    landazo_core_notification_layout?.visibility = View.GONE
                    anim.removeAllListeners()
                }
            },
        )
        anim.start()
    }

    /**
     * A comment with a non-empty parentId is itself a reply, so replying to it is a reply to a
     * reply; a null or "" parentId means a top-level comment.
     */
    private fun writeReply(comment: Comment) {
        val isReplyToReply = !comment.parentId.isNullOrEmpty()
        val replyCommentInfo = viewModel.getReplyCommentInfo(comment, isReplyToReply)
        // The reply event carries the target and parent ids taken from the same info passed to the
        // next screen.
        viewModel.trackCreateOrReplyMessageEvent(
            "reply",
            replyCommentInfo.replyToId,
            replyCommentInfo.parentId,
        )
        context?.let { ctx ->
            if (viewModel.shouldStartLoginFlowOnAddingComment()) {
                viewModel.startLoginFlow(ctx, themeParams)
            } else {
                startActivity(
                    ConversationActivity.newInstanceForRedirection(
                        ctx,
                        postId!!,
                        UserActionEventType.REPLY_COMMENT,
                        replyCommentInfo = replyCommentInfo,
                        themeParams = themeParams,
                        conversationOptions = viewModel.getConversationOptions(),
                    ),
                )
            }
        }
    }

    /**
     * Called after the first banner report and in onPause; removing a listener that is not
     * registered leaves the observer unchanged.
     */
    private fun removeBannerAdsListeners() {
        landazo_core_publisher_ad_view?.viewTreeObserver?.removeOnScrollChangedListener(adsAppearsListener)
        landazo_core_publisher_ad_view?.viewTreeObserver?.removeOnGlobalLayoutListener(adsGlobalLayoutListener)
    }

    /**
     * Web ad counterpart of removeBannerAdsListeners, with the same callers.
     */
    private fun removeWebAdsListeners() {
        landazo_core_publisher_web_ad_view?.viewTreeObserver?.removeOnScrollChangedListener(webAdsAppearsListener)
        landazo_core_publisher_web_ad_view?.viewTreeObserver?.removeOnGlobalLayoutListener(webAdsGlobalLayoutListener)
    }

    /**
     * A null comment opens the conversation without a target comment. The result of let is
     * returned, which is null when there is no context.
     */
    internal fun openConversationForComment(comment: Comment?) =
        context?.let { ctx ->
            startActivityWithLoginCheck(
                ConversationActivity.newInstance(
                    ctx,
                    postId!!,
                    viewModel.conversationLiveData.value?.messagesCount,
                    comment,
                    themeParams = themeParams,
                    conversationOptions = viewModel.getConversationOptions(),
                ),
            )
        }

    /**
     * Internal so observers in this package can style the question label again; the dark-mode flag
     * comes from the theme and the current context.
     */
    internal fun customizeCommunityQuestionView() {
        context?.let { context ->
            viewModel.customizeCommunityQuestionTextView(
                landazo_core_item_community_question_view.findViewById<TextView>(R.id.question_lbl),
                themeParams.isDarkModeEnabled(context),
            )
        }
    }

    /**
     * Uses the show-more-comments login rule: when it holds, the login flow starts and the intent
     * is dropped.
     */
    private fun startActivityWithLoginCheck(intent: Intent) =
        context?.let {
            if (viewModel.shouldStartLoginFlowOnShowMoreComments()) {
                viewModel.startLoginFlow(it, themeParams)
            } else {
                startActivity(intent)
            }
        }

    /**
     * Called by the ad page from a WebView thread and also directly from onPause. The view work is
     * launched on MainScope, which runs on the main thread. Clearing webView makes a later
     * showWebView do nothing.
     */
    @JavascriptInterface
    fun hideWebView() {
        MainScope().launch {
            landazo_core_publisher_web_ad_view?.collapse()
            webView?.removeJavascriptInterface("LandaZo_Android_JS")
            webView = null
        }
    }

    /**
     * Injection must come first because viewModel and advertisementManager rely on injected
     * objects. The theme is read from the options bundle here, before onCreateView needs it.
     */
    override fun onAttach(context: Context) {
        LandaZoSdkManager.getInstance().initDagger(context)
        LandaZoSdkManager.getInstance().coreComponent?.injectFragment(this)
        super.onAttach(context)
        val options =
            ConversationOptions.fromBundle(
                arguments?.getBundle(
                    "conversation_options",
                ),
            )
        themeParams = options.theme

        // Copy, reply and navigate actions are handled here. Every other action type goes to the
        // view model, but only while the fragment is added, since that path needs a live context.
        conversationAdapter =
            ConversationAdapter(
                { it: CommentsAction ->
                    when (it.commentsActionType) {
                        CommentsActionType.COPY_MESSAGE_TEXT -> copyMessageTextFromComment(it.comment)
                        CommentsActionType.REPLY -> writeReply(it.comment)
                        CommentsActionType.NAVIGATE_TO_COMMENT ->
                            viewModel.onCommentClicked(
                                arguments?.getString("post id") ?: "default",
                                it.comment,
                            )
                        else ->
                            if (isAdded) {
                                viewModel.handleCommentAction(context, it, themeParams)
                            }
                    }
                },
                RepliesIndentHelper(context),
                options.theme,
                { },
                viewModel,
                { conversationLabels ->
                    viewModel.getCommentLabelConfigForCommentLabels(conversationLabels)
                },
                { viewModel.getTranslationTextOverrides() },
                { },
                { viewModel.getVotingData() },
                {
                    // No value yet counts as false, so the online dot is not disabled.
                    viewModel.getDisableOnlineDotIndicatorLiveData().value ?: false
                },
            )
    }

    /**
     * Observers use the fragment, not its view lifecycle, as owner, so they live from creation to
     * destruction. The empty lambdas subscribe without handling the values, which keeps those
     * sources observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page view id is set before any observers or session work.
        viewModel.setupPageViewId()
        observe(viewModel.userLiveData, UserAvatarObserver(this))
        viewModel.observeLoginLiveData(this)
        observe(viewModel.brandColorLiveData, BrandColorObserver(this))
        observe(viewModel.publisherNameLiveData) {}
        observe(viewModel.showAddCommentLiveData) {}
        observe(viewModel.conversationLiveData) {}
        observe(viewModel.readOnlyLiveData, ReadOnlyStateHandler(this))
        observe(viewModel.getCommunityGuidelinesLiveData(), CommunityGuidelinesHandler(this))
        observe(viewModel.showCommunityGuidelinesLiveData, GuidelinesVisibilityHandler(this))
        observe(viewModel.communityQuestionLiveData, CommunityQuestionHandler(this))
        observe(viewModel.showCommunityQuestionLiveData, CommunityQuestionVisibilityObserver(this))
        observe(viewModel.getOpenUrlInCustomTabLiveData(), ChromeTabObserver(this))
        observe(viewModel.hideShowMoreCommentsButtonLiveData, HideShowCommentsButtonObserver(this))
        observe(viewModel.showShowMoreCommentsButtonLiveData, ShowShowCommentsButtonObserver(this))
        observe(viewModel.showCommentButtonTextLiveData, ShowCommentsTextObserver(this))
        observe(viewModel.sayControlPlaceholderTextLiveData, WriteCommentTextObserver(this))
        observe(viewModel.getConversationErrorLiveData(), ConversationErrorObserver(this))
        observe(viewModel.getShareLinkLiveData(), SharedMenuObserver(this))
        observe(viewModel.sdkDisableErrorLiveData) {}
        observe(viewModel.commentVMsLiveData, CommentVMsObserver(this))
        viewModel.getShowPreBannerLiveData().observe(
            this,
            Observer {
                setupBannerAdsView(it.adProviderType, it.adSizes) { viewModel.onBannerAdsLoaded() }
            },
        )
        viewModel.showPreWebViewAdsLiveData.observe(
            this,
            Observer { setupWebViewAds(it) },
        )
        viewModel.loadInterstitialLiveData.observe(this, PreConversationAdObserver(this))
        observe(viewModel.showInterstitialViewLiveData) {
            showInterstitialView(it.first, it.second)
        }
        viewModel.observeErrorHandling(this)
        observe(viewModel.getCommentsMenuLiveData(), CommentMenuObserver(this))
        observe(viewModel.getShowDialog(), AlertDialogObserver(this))
        // The editor opens only when contentIfNotHandled returns a comment.
        observe(viewModel.getShowEditFlow()) { it.contentIfNotHandled?.let(::showEditingFlow) }
        observe(viewModel.showNotificationViewLiveData) {}
        observe(viewModel.hideNotificationViewLiveData) {}
        observe(viewModel.navigateToConversationLiveData) {}
        observe(viewModel.showNewNotificationViewLiveData) {}
        observe(viewModel.getNotificationCounterLiveData()) {}
        observe(viewModel.closeNotificationLiveData) { startNotificationCloseAnim() }
        observe(viewModel.getCommentModerationMenuLiveData()) {}
        observe(viewModel.openWebLogoLiveData) {}
        observe(viewModel.showWebViewLiveData) {}
        observe(viewModel.configLiveData) {}
        observe(viewModel.buttonOnlyModeLiveData) {}
        observe(advertisementManager.openUrlLiveData) {}
        // Session start, real-time listening and interstitial loading run once per fragment
        // creation; retry in onViewCreated starts a new session again.
        viewModel.onStartNewSession()
        viewModel.startListeningForRealTimeData()
        viewModel.onLoadInterstitial(arguments?.getString("post id") ?: "default")
    }

    /**
     * The locale-adjusted context is wrapped with the theme from themeParams and the inflater
     * cloned onto it, so the layout uses that theme and locale. With no activity, or no context
     * from LocaleManager, no view is created and null is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        activity?.let { activity ->
            LocaleManager.setScreenLocaleFromConfig(activity)?.let { ctx ->
                val wrapper = ContextThemeWrapper(ctx, themeParams.getThemeId(ctx))
                val themedInflater: LayoutInflater? = inflater.cloneInContext(wrapper)
                return themedInflater
                    ?.inflate(
                        R.layout.landazo_core_fragment_pre_conversation,
                        container,
                        false,
                    )
            }
        }
        return null
    }

    /**
     * Drops view-bound references, stops the notification animation and ad manager work, and
     * detaches the JavaScript bridge before the base class tears down the view.
     */
    override fun onDestroyView() {
        spotLayoutListener = null
        conversationAdapter = null
        viewModel.viewDestroyed()
        notificationAnimationController.cancelAnimation()
        preConversationContainer.onDestroyView()
        advertisementManager.onDestroy()
        webView?.removeJavascriptInterface("LandaZo_Android_JS")
        super.onDestroyView()
    }

    /**
     * Undoes onResume. The four LiveData streams are observed again in onResume with new lambdas,
     * so without removeObservers each pause and resume cycle would stack another observer. Ad info
     * and listeners are cleared and the web ad hidden while off screen.
     */
    override fun onPause() {
        super.onPause()
        viewModel.clearAdsInformation()
        removeBannerAdsListeners()
        removeWebAdsListeners()
        hideWebView()
        viewModel.getRealTimeCountersLiveData().removeObservers(this)
        viewModel.getTypingViewStateLiveData().removeObservers(this)
        viewModel.getRealTimeAvailability().removeObservers(this)
        viewModel.getDisableOnlineDotIndicatorLiveData().removeObservers(this)
        landazo_core_button_show_comments.viewTreeObserver.removeOnScrollChangedListener(
            showCommentsScrollListener,
        )
    }

    /**
     * Banner setup is told whether the container is visible now. The scroll listener and real-time
     * observers added here are removed in onPause.
     */
    override fun onResume() {
        super.onResume()
        viewModel.resume()
        viewModel.setCurrentConversationView(SPViewSourceType.PRE_CONVERSATION)
        viewModel.setupCurrentBannerAds(
            preConversationContainer.getGlobalVisibleRect(Rect()),
            true,
        )
        viewModel.onComeBackFromActivityOrApplication(preConversationContainer.isPreConversationShown())
        landazo_core_button_show_comments.viewTreeObserver.addOnScrollChangedListener(
            showCommentsScrollListener,
        )
        // Typing state only shows or hides the layout while the show-comments button is visible;
        // otherwise it is ignored.
        viewModel.getTypingViewStateLiveData().observe(
            this,
            Observer { state ->
                if (viewModel.isShowMoreCommentsButtonVisible()) {
                    if (state == TypeViewState.SHOW) {
                        realTimeAnimationController?.showLayoutInPreConversation()
                    } else {
                        realTimeAnimationController?.hideLayoutInPreConversation()
                    }
                }
            },
        )
        // Blitz counts use the plural resource: for example 1 gives the singular form and 5 the
        // plural, with the count filled in. Any other real-time type updates the typing count
        // text.
        observe(viewModel.getRealTimeCountersLiveData()) {
            if (viewModel.isShowMoreCommentsButtonVisible()) {
                realTimeAnimationController?.setViewState(it)
                if (it.realTimeType == RealTimeViewType.BLITZ) {
                    landazo_core_text_blitz.text =
                        resources.getQuantityString(
                            R.plurals.landazo_core_blitz_message_number,
                            it.blitzCounter,
                            it.blitzCounter,
                        )
                } else {
                    landazo_core_text_typing_count.text =
                        getString(
                            R.string.landazo_core_typing_now,
                            it.typingCounter.toString(),
                        )
                }
            }
        }
        // Animations are cancelled only when both blitz and typing are unavailable; if either
        // remains, they keep running.
        observe(viewModel.getRealTimeAvailability()) { availability ->
            if (!availability.isBlitzAvailable && !availability.isTypingAvailable) {
                realTimeAnimationController?.cancelRealTimeAnimations()
            }
        }
        // true hides the online indicator and false shows it.
        observe(viewModel.getDisableOnlineDotIndicatorLiveData()) {
            val userOnlineIndicator: UserOnlineIndicatorView =
                landazo_core_layout_avatar.findViewById(R.id.landazo_core_user_online_indicator)
            userOnlineIndicator.visibility = if (it) View.GONE else View.VISIBLE
        }
    }

    /**
     * The listener passes only take effect if registerSpotLayoutListener ran earlier. The
     * real-time controller is bound to the view's lifecycle, and its blitz and typing taps open
     * the conversation.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        spotLayoutListener?.let { preConversationContainer.registerSpotLayoutListener(it) }
        preConversationContainer.onFirstTimeVisibleForUserListener(visibilityListener)
        realTimeAnimationController =
            RealTimeAnimationController(
                lifecycle,
                landazo_core_layout_real_time,
                R.id.landazo_core_layout_typing,
                R.id.landazo_core_text_typing_view,
                R.id.landazo_core_text_typing_count,
                R.id.landazo_core_text_blitz,
                { navigateToConversationScreenFromBlitz() },
                { openConversationForComment(null) },
            )

        // Vertical scrolling and nested scrolling are turned off so the list does not scroll
        // inside the preview. A null item animator turns off change animations.
        landazo_core_recycler_view.apply {
            adapter = conversationAdapter
            layoutManager =
                object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
            isNestedScrollingEnabled = false
            itemAnimator = null
        }

        // The banner is drawn above overlapping siblings.
        landazo_core_publisher_ad_view.bringToFront()

        context?.let { ctx ->
            viewModel.customizeSayControlTextView(
                landazo_core_text_write_comment,
                themeParams.isDarkModeEnabled(ctx),
            )
            customizeCommunityQuestionView()
        }

        (landazo_core_online_viewing_users as OnlineViewingUsersCounterView)
            .configure(viewModel.getOnlineViewingUsersViewModel())

        // The options are read again from the arguments, the same bundle onAttach used.
        viewModel.loadInitialState(
            ConversationOptions.fromBundle(
                arguments?.getBundle(
                    "conversation_options",
                ),
            ),
        )

        landazo_core_text_write_comment.setOnClickListener {
            redirectToConversationAddCommentScreen(viewModel.getCreateCommentInfo())
        }
        landazo_core_layout_avatar.findViewById<ImageView>(R.id.landazo_core_avatar).setOnClickListener {
            viewModel.onMyProfileClick(it.context)
        }
        landazo_core_button_show_comments.setOnClickListener { openConversationForComment(null) }
        landazo_core_text_terms.setOnClickListener { viewModel.onTermsClicked(it.context) }
        landazo_core_text_privacy.setOnClickListener { viewModel.onPrivacyClicked(it.context) }
        landazo_core_text_add_landazo.setOnClickListener { viewModel.openBrandLink(it.context) }
        // Retry passes true to onStartNewSession, unlike the call in onCreate.
        btnPreConvRetry.setOnClickListener { viewModel.onStartNewSession(true) }
        landazo_core_notification_layout.setOnClickListener { viewModel.onNotificationClick() }
        landazo_core_notification_close.setOnClickListener { viewModel.onNotificationClose() }

        themeParams.applyThemeBackground(
            preConversationContainer,
            landazo_core_layout_real_time,
            landazo_core_notification_counter,
            landazo_core_publisher_ad_view,
            landazo_core_publisher_web_ad_view,
            landazo_core_item_community_question_view,
        )

        // In dark mode the indicator's outer stroke uses the theme's dark color.
        if (themeParams.isDarkModeEnabled(view.context)) {
            landazo_core_layout_avatar
                .findViewById<UserOnlineIndicatorView>(R.id.landazo_core_user_online_indicator)
                .setOuterStrokeColor(themeParams.darkColor)
        }
    }

    /**
     * Only stores the listener; onViewCreated forwards it to the container.
     */
    fun registerSpotLayoutListener(listener: SpotLayoutListener) {
        spotLayoutListener = listener
    }

    /**
     * Called by the ad page from a WebView thread. The ad manager is told the ad loaded before
     * moving to the main thread. If hideWebView has already cleared webView, no layout is changed.
     */
    @JavascriptInterface
    fun showWebView() {
        advertisementManager.webviewAdDidLoad()
        MainScope().launch {
            if (webView != null) {
                preConversationContainer?.let { layout ->
                    landazo_core_publisher_web_ad_view?.visibility = View.INVISIBLE
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(layout)
                    // Final order from the top: banner slot, web ad 16dp below it, then the text
                    // view 16dp below the web ad.
                    constraintSet.clear(R.id.landazo_core_publisher_web_ad_view, ConstraintSet.TOP)
                    constraintSet.connect(
                        R.id.landazo_core_publisher_web_ad_view,
                        ConstraintSet.TOP,
                        R.id.landazo_core_publisher_ad_view,
                        ConstraintSet.BOTTOM,
                        layout.context.convertDpToPx(16),
                    )
                    constraintSet.clear(
                        R.id.landazo_core_text_view,
                        ConstraintSet.TOP,
                    )
                    constraintSet.connect(
                        R.id.landazo_core_text_view,
                        ConstraintSet.TOP,
                        R.id.landazo_core_publisher_web_ad_view,
                        ConstraintSet.BOTTOM,
                        layout.context.convertDpToPx(16),
                    )
                    constraintSet.applyTo(layout)
                    landazo_core_publisher_web_ad_view?.expand()
                    // Visibility listeners are added only after the web ad is placed, and are
                    // removed after their first report.
                    landazo_core_publisher_web_ad_view?.viewTreeObserver?.addOnGlobalLayoutListener(webAdsGlobalLayoutListener)
                    landazo_core_publisher_web_ad_view?.viewTreeObserver?.addOnScrollChangedListener(webAdsAppearsListener)
                }
            }
        }
    }
}
