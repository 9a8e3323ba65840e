/*
 * Shows the full conversation of a post. onAttach injects the fragment and builds a
 * ConversationAdapter whose row taps come back to onCommentAction. onCreate subscribes to the view
 * model's conversation, paging and real-time data, and onViewCreated wires the views and asks for
 * the first load. Each conversation update is flattened by showConversation into rows, each
 * comment followed by its replies, depth first, and handed to the adapter. Once the adapter has
 * applied a list, it calls scrollToCurrentPosition. The comment and reply paths start the view
 * model's login flow instead of the create screen whenever the view model asks for it.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.pagination.PagingViewController
import landaZo.core.utils.RepliesIndentHelper
import landaZo.core.utils.copyToClipboard

/**
 * The full conversation of a post: every comment with its replies, paged as the list scrolls,
 * refreshed by a swipe, with the buttons that open the create-comment screen.
 */
internal class ConversationFragment :
    BaseMvvmFragment<ConversationFragmentViewModel>(R.layout.landazo_core_fragment_conversation) {

    /**
     * Returns the instance held for this fragment. It needs the factory injected in onAttach.
     */
    override val viewModel: ConversationFragmentViewModel
        get() = ViewModelProvider(this, viewModelFactory)[ConversationFragmentViewModel::class.java]

    /** The theme of this conversation screen, from the conversation options. */
    lateinit var conversationParams: LandaZoThemeParams

    /** Height of the app bar still on screen, kept by AppBarOffsetListener. */
    var appBarVisibleHeight = 0

    /** Adapter position to scroll to once comments are shown; -1 for none. */
    var currentPosition = -1

    /**
     * Created in onAttach and kept when the view is recreated. onDestroyView only detaches it from
     * the list.
     */
    private var conversationAdapter: ConversationAdapter? = null

    /**
     * Each method looks the view up again, so a call after the view is gone changes nothing.
     */
    val paginationEventHandler: PagingViewController = object : PagingViewController {
        override fun showRefreshProgress(isVisible: Boolean) {
            view?.findViewById<SwipeRefreshLayout>(R.id.landazo_core_conversation_swipe_refresh)?.isRefreshing = isVisible
        }

        override fun showPageProgress(isVisible: Boolean) {
            view?.findViewById<ProgressBar>(R.id.landazo_core_conversation_page_progress)?.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }

        // Shows the empty view and hides the error view.
        override fun showEmptyView() {
            showState(empty = true, error = false)
        }

        // Every error type gets the same error view, because the type is not read.
        override fun showEmptyError(conversationErrorType: ConversationErrorType) {
            showState(empty = false, error = true)
        }
    }

    override fun onAttach(context: Context) {
        // Dagger is set up and the fragment injected before super.onAttach, because building the
        // adapter below already reads viewModel.
        LandaZoSdkManager.getInstance().initDagger(context)
        LandaZoSdkManager.getInstance().coreComponent?.injectFullFragment(this)
        super.onAttach(context)
        val options = ConversationOptions.fromBundle(arguments?.getBundle(CONVERSATION_OPTIONS))
        conversationParams = options.theme
        // The lambdas read the view model each time a row is bound, not once. The empty lambda
        // means onCommentsShown does nothing on this screen. A null online-dot setting counts as
        // not disabled, so the dot can still show.
        conversationAdapter = ConversationAdapter(
            ::onCommentAction,
            RepliesIndentHelper(context),
            options.theme,
            ::scrollToCurrentPosition,
            viewModel,
            { labels -> viewModel.getCommentLabelConfigForCommentLabels(labels) },
            { viewModel.getTranslationTextOverrides() },
            { },
            { viewModel.getVotingData() },
            { viewModel.getDisableOnlineDotIndicatorLiveData().value ?: false },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These subscriptions are made in onCreate, so they exist before any view is created and
        // are not made again when the view is recreated.
        viewModel.observeLoginLiveData(this)
        viewModel.observeErrorHandling(this)
        observe(viewModel.getConversationLiveData()) { conversation -> showConversation(conversation) }
        // The owner is the fragment itself, so paging events stay observed across view recreation
        // until onDestroy.
        viewModel.getPagingEventLiveData().observe(this, SwitchingObserver(this, 0))
        // Real-time data starts with the fragment, not with its view.
        viewModel.startListeningForRealTimeData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppBarLayout>(R.id.landazo_core_conversation_app_bar)
            .addOnOffsetChangedListener(AppBarOffsetListener(this))
        view.findViewById<View>(R.id.landazo_core_conversation_article_header)
            .setOnClickListener(ArticleHeaderClickListener(this))
        view.findViewById<SwipeRefreshLayout>(R.id.landazo_core_conversation_swipe_refresh)
            .setOnRefreshListener(ConversationRefreshListener(this))
        view.findViewById<View>(R.id.landazo_core_conversation_create_comment)
            .setOnClickListener(CreateCommentButtonClickListener(this))
        view.findViewById<View>(R.id.landazo_core_conversation_fab)
            .setOnClickListener(CreateCommentFabClickListener(this))
        view.findViewById<View>(R.id.landazo_core_conversation_my_profile)
            .setOnClickListener(MyProfileClickListener(this))
        view.findViewById<View>(R.id.btnRetry).setOnClickListener(RetryOrBackClickListener(this, 0))
        view.findViewById<View>(R.id.landazo_core_conversation_login_prompt).apply {
            // Whether the login prompt shows is decided once, when the view is created.
            visibility = if (viewModel.shouldDisplayLoginPrompt()) View.VISIBLE else View.GONE
            setOnClickListener(LoginPromptClickListener(this@ConversationFragment))
        }
        // A missing article or title leaves the header empty.
        view.findViewById<TextView>(R.id.landazo_core_conversation_article_header).text =
            viewModel.conversationOptions.article?.title.orEmpty()
        val layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.landazo_core_conversation_comments).apply {
            this.layoutManager = layoutManager
            adapter = conversationAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page is asked for when the last row comes into view.
                    val count = conversationAdapter?.itemCount ?: 0
                    // With 20 rows, the call is made once the last visible position reaches 19. It
                    // repeats on every further downward scroll while the last row stays in view.
                    // Upward scrolls and layout passes with dy 0 never trigger it, and neither
                    // does an empty list.
                    if (dy > 0 && count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
                        viewModel.loadMoreComments()
                    }
                }
            })
        }
        // Only on first creation. After a recreation the view model keeps its data, and the
        // adapter receives it again.
        if (savedInstanceState == null) viewModel.refreshConversation()
    }

    override fun onResume() {
        super.onResume()
        // onScreenShown and onScreenHidden are paired with resume and pause, so each shown call is
        // followed by a hidden one.
        viewModel.onScreenShown()
    }

    override fun onPause() {
        viewModel.onScreenHidden()
        super.onPause()
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so the old RecyclerView is cut loose from it here.
        view?.findViewById<RecyclerView>(R.id.landazo_core_conversation_comments)?.adapter = null
        super.onDestroyView()
    }

    fun openCreateCommentScreen(createCommentInfo: CreateCommentInfo, conversationOptions: ConversationOptions) {
        // A detached fragment has no context, so the tap is dropped.
        val ctx = context ?: return
        // When the view model asks for a login, that flow replaces the create screen entirely.
        if (viewModel.shouldStartLoginFlowOnAddingComment()) {
            viewModel.startLoginFlow(ctx, conversationParams)
            return
        }
        // When the fragment has no postId, the view model's current post id is used instead.
        startActivity(
            CommentCreationActivity.newInstance(
                ctx,
                postId ?: viewModel.getCurrentPostId(),
                UserActionEventType.ADD_COMMENT,
                createCommentInfo,
                themeParams = conversationParams,
                conversationOptions = conversationOptions,
            ),
        )
    }

    private fun onCommentAction(action: CommentsAction) {
        when (action.commentsActionType) {
            CommentsActionType.COPY_MESSAGE_TEXT ->
                action.comment.content.firstOrNull()?.text?.takeIf { it.isNotBlank() }?.let { context?.copyToClipboard(it) }
            CommentsActionType.REPLY -> openReplyScreen(action.comment)
            else -> if (isAdded) viewModel.handleCommentAction(requireContext(), action, conversationParams)
        }
    }

    private fun openReplyScreen(comment: Comment) {
        val ctx = context ?: return
        if (viewModel.shouldStartLoginFlowOnAddingComment()) {
            viewModel.startLoginFlow(ctx, conversationParams)
            return
        }
        startActivity(
            CommentCreationActivity.newInstance(
                ctx,
                postId ?: viewModel.getCurrentPostId(),
                UserActionEventType.REPLY_COMMENT,
                viewModel.getCreateCommentInfo(),
                replyCommentInfo = viewModel.getReplyCommentInfo(comment, !comment.parentId.isNullOrEmpty()),
                themeParams = conversationParams,
                conversationOptions = viewModel.conversationOptions,
            ),
        )
    }

    /** Top-level comments in the server's order, each followed by its loaded replies. */
    private fun showConversation(conversation: Conversation?) {
        if (conversation == null) return
        val rows = ArrayList<Comment>()
        // For top-level ids [a, b], with a having reply c and c having reply d, the rows come out
        // as a, c, d, b. An id missing from commentsMapper drops that comment and all of its
        // replies.
        fun add(id: String) {
            val comment = conversation.commentsMapper[id] ?: return
            rows.add(comment)
            comment.repliesIds?.forEach(::add)
        }
        conversation.commentsIds.forEach(::add)
        conversationAdapter?.submitComments(rows)
        // An empty conversation leaves the empty and error views as they were. The paging
        // controller decides those.
        if (rows.isNotEmpty()) showState(empty = false, error = false)
    }

    private fun scrollToCurrentPosition() {
        // A position of -1 means there is nothing to scroll to. It is reset after scrolling, so
        // later list updates do not jump back to it.
        if (currentPosition < 0) return
        view?.findViewById<RecyclerView>(R.id.landazo_core_conversation_comments)?.scrollToPosition(currentPosition)
        currentPosition = -1
    }

    private fun showState(empty: Boolean, error: Boolean) {
        val root = view ?: return
        root.findViewById<View>(R.id.landazo_core_conversation_empty).visibility = if (empty) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.landazo_core_conversation_error).visibility = if (error) View.VISIBLE else View.GONE
        // Retry is enabled again on every state change.
        root.findViewById<View>(R.id.btnRetry).isEnabled = true
    }

    companion object {
        private const val CONVERSATION_OPTIONS = "conversation_options"

        /**
         * The options bundle is stored under the same key that onAttach reads back.
         */
        fun newInstance(postId: String, conversationOptions: Bundle?): ConversationFragment =
            ConversationFragment().apply {
                arguments = Bundle().apply {
                    putString(POST_ID, postId)
                    putBundle(CONVERSATION_OPTIONS, conversationOptions)
                }
            }
    }
}
