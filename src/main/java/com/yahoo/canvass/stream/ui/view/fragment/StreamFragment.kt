/*
 * Shows one piece of content's comment stream or, when a parent message id is given, that
 * message's replies. onCreateView builds the layout in code, and onCreate creates the
 * StreamPresenter that feeds it. The presenter answers through the StreamView callbacks, which
 * edit the MessagesAdapter's item list and then notify the adapter. loadPage picks between stream
 * and reply requests, and the scroll listener pages forward with the presenter's nextCursor. The
 * send button posts the typed text as text, gif or link according to inputState, and onResume
 * publishes the params and screen name to CanvassParamsProvider.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.canvass.stream.ui.view.adapter.SafeCanvassAdapter
import com.yahoo.canvass.stream.ui.view.enums.InputState
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.stream.ui.view.viewholder.MessageViewHolder
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsView
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

/**
 * The comment stream of one piece of content: the messages (or one message's replies), newest
 * first, and the message box to post a comment. Posting needs a signed-in user; otherwise the
 * host's sign-in flow is asked for.
 */
class StreamFragment : Fragment(), StreamPresenter.StreamView, ActionIconsClickedListener,
    OptionsMenuItemClickListener {

    /**
     * If this is set before onCreate, it is kept. Otherwise onCreate builds it from the ARG_
     * arguments, and from then on the code reads it with !!.
     */
    var canvassParams: CanvassParams? = null
    lateinit var streamPresenter: StreamPresenter
    lateinit var streamView: RecyclerView
    lateinit var messageBox: EditText
    lateinit var migrationMessageView: View
    lateinit var suggestedTagsView: View
    lateinit var trendingTagsStreamContainer: View
    lateinit var emptyTagsView: View
    lateinit var emptyStreamView: TextView

    var trendingTagStreamAdapter: RecyclerView.Adapter<*>? = null
    var trendingTagsSource: String = ""
    /**
     * Kept as the same list object: the TrendingTagsStore collector clears and refills it, and the
     * trending tags row is bound to it.
     */
    val trendingTags: MutableList<String> = ArrayList()
    var suggestedTags: MutableList<String> = ArrayList()

    /** Link detection runs only for input types the stream accepts. */
    var mViewTypeSupported = true

    /** How far the stream is scrolled from its top, kept by the scroll listener. */
    val scrollOffset = AtomicInteger()
    var shouldDelayKeyboard = false
    var keyboardDelay: Long = KEYBOARD_DELAY_MS

    /** Set while replying: the message the reply goes to. */
    var parentMessageId: String? = null
    /**
     * refreshInputState derives this from selectedGif and linkPostDetails, and onSendClicked picks
     * its kind of post from it.
     */
    var inputState = InputState.INPUT_TYPE_TEXT
    var selectedGif: Gif? = null
    var linkPostDetails: LinkMessageDetail? = null

    private lateinit var messagesAdapter: MessagesAdapter
    /**
     * Reads through to the adapter's own list, so every change here must be followed by a notify
     * call. It can be used only after onCreateView has created messagesAdapter.
     */
    private val messages: MutableList<Message> get() = messagesAdapter.items
    /**
     * This is the lower-cased enum name, so POPULAR becomes "popular". onCreate then replaces it
     * with the params' own sortType.
     */
    private var sortBy: String = SortType.POPULAR.name.lowercase()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments an empty Bundle is used, so each getString below returns null.
        val args = arguments ?: Bundle()
        if (canvassParams == null) {
            canvassParams = CanvassParams.Builder()
                .contextId(args.getString(ARG_CONTEXT_ID))
                .contextUrl(args.getString(ARG_CONTEXT_URL))
                .namespace(args.getString(ARG_NAMESPACE))
                .displayTitle(args.getString(ARG_TITLE))
                .region(args.getString(ARG_REGION))
                .lang(args.getString(ARG_LANG))
                .build()
        }
        // A null or blank id selects the top-level stream; loadPage, row clicks and onResume all
        // branch on this.
        parentMessageId = args.getString(ARG_PARENT_MESSAGE_ID)
        sortBy = canvassParams!!.sortType.name.lowercase()
        // The presenter is created once per fragment and disposed in onDestroy, so it can outlive
        // the views. Its callbacks therefore check isAdded before touching views.
        streamPresenter = StreamPresenter(this, canvassParams!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The screen itself takes the first focus, so the message box (whose focus asks a signed-out
        // user to sign in) is focused only when the user taps it.
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isFocusableInTouchMode = true
            descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        }

        val title = TextView(context).apply {
            text = canvassParams?.displayTitle.orEmpty()
            setTypeface(typeface, Typeface.BOLD)
            // The title row takes no space when the params have no display title.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.addView(title)

        migrationMessageView = TextView(context).apply {
            // The notice is shown only when the host gave a migration click listener. Tapping it
            // calls that listener's cancel and hides the notice.
            visibility = if (canvassParams?.openWebMigrationNoticeClickListener != null) View.VISIBLE else View.GONE
            setOnClickListener {
                canvassParams?.openWebMigrationNoticeClickListener?.onCancelButtonClicked()
                visibility = View.GONE
            }
        }
        root.addView(migrationMessageView)

        // The stream's trending tags, above it; tapping tags shows the messages that carry them.
        root.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = TrendingTagsAdapter()
        })

        val streamFrame = FrameLayout(context)
        streamView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is given this RecyclerView when it is created, and is also stored in
            // messagesAdapter for the data callbacks.
            messagesAdapter = MessagesAdapter(this)
            adapter = messagesAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Positive dy means scrolling toward later rows. Adding every dy keeps a
                    // running offset from the top.
                    scrollOffset.addAndGet(dy)
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    // The next page is asked for when the last row comes into view.
                    if (dy > 0 && lm.findLastVisibleItemPosition() >= messages.size - 1) {
                        // When the presenter's nextCursor is null, no further page is requested;
                        // otherwise the page is appended to the list.
                        streamPresenter.nextCursor?.let { loadPage(it, true) }
                    }
                }
            })
            addOnLayoutChangeListener(StreamLayoutChangeListener(this@StreamFragment))
        }
        streamFrame.addView(streamView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        emptyStreamView = TextView(context).apply { gravity = Gravity.CENTER; visibility = View.GONE }
        streamFrame.addView(emptyStreamView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // FrameLayout draws later children on top, so this container covers both the list and the
        // empty text while it is visible. It starts hidden.
        trendingTagsStreamContainer = FrameLayout(context).apply {
            visibility = View.GONE
            setOnTouchListener(StreamTouchListener(this@StreamFragment))
        }
        emptyTagsView = TextView(context).apply { visibility = View.GONE }
        (trendingTagsStreamContainer as FrameLayout).addView(emptyTagsView)
        streamFrame.addView(trendingTagsStreamContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Zero height with weight 1 makes the stream frame take all height left after the title,
        // notice, tags row and composer.
        root.addView(streamFrame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        suggestedTagsView = View(context)
        // With zero height and no weight, this view takes no space unless its layout params are
        // changed.
        root.addView(suggestedTagsView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))

        val composer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        messageBox = EditText(context).apply {
            setHint(R.string.canvass_message_box_hint)
            // The focus listener runs whenever the box gains or loses focus, including the first
            // tap that focuses it.
            onFocusChangeListener = MessageBoxFocusListener(this@StreamFragment)
        }
        composer.addView(messageBox, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val send = Button(context).apply {
            setText(R.string.canvass_send)
            setOnClickListener { onSendClicked() }
        }
        composer.addView(send)
        root.addView(composer)
        root.requestFocus()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cursor "" with append false asks for the first page, and the result replaces the current
        // list.
        loadPage("", false)
        // The collector is bound to the view's lifecycle, so it stops with onDestroyView. It
        // copies each emission into trendingTags but does not notify the tags adapter.
        viewLifecycleOwner.lifecycleScope.launch {
            TrendingTagsStore.instance.trendingTags.collect {
                trendingTags.clear()
                trendingTags.addAll(it)
            }
        }
    }

    override fun onDestroyView() {
        // The adapter goes with the view; the presenter stays until onDestroy, because it belongs
        // to the fragment rather than the view.
        messagesAdapter.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        streamPresenter.dispose()
        super.onDestroy()
    }

    /** First page (cursor "") or a further page of the stream, or of the replies while replying. */
    fun loadPage(cursor: String, append: Boolean) {
        // The value is copied into a local so the null/blank check smart-casts; parentMessageId is
        // a mutable property.
        val parent = parentMessageId
        if (parent.isNullOrBlank()) {
            streamPresenter.getMessages(sortBy, cursor, append)
        } else {
            streamPresenter.getRepliesForAMessage(parent, sortBy, cursor, append)
        }
    }

    override fun onUserSignInRequired() {
        val host = activity ?: return
        // Sign-in is asked for only if a Canvass instance exists and its config has an
        // authentication listener. With no host activity, nothing happens.
        Canvass.peekInstance()?.config?.userAuthenticationListener?.userActionRequiresSignIn(host)
    }

    fun dismissKeyboard(view: View) {
        view.clearFocus()
        KeyboardUtils.hideKeyboard(view)
    }

    fun hideKeyboard(view: View) = KeyboardUtils.hideKeyboard(view)

    /**
     * The values are null when canvassParams is null.
     */
    fun getTrackingParams(): Map<String, Any?> = hashMapOf(
        "pstaid" to canvassParams?.contextId,
        "ns" to canvassParams?.namespace
    )

    fun postTextMessage(text: String) {
        // Whitespace-only text such as "  " is not posted.
        if (text.isBlank()) return
        streamPresenter.postTextMessage(text, parentMessageId)
    }

    fun clearGifPreview() {
        selectedGif = null
    }

    fun clearLinkPreview() {
        linkPostDetails = null
    }

    fun clearSelectedMedia() {
        clearGifPreview()
        clearLinkPreview()
    }

    fun resetComposeState() {
        clearSelectedMedia()
        // Clearing the presenter's detected URLs lets the next message's links be detected afresh.
        streamPresenter.detectedUrls.clear()
        inputState = InputState.INPUT_TYPE_TEXT
        refreshInputState()
    }

    /** Gif and link input fall back to text once their media is gone. */
    fun refreshInputState() {
        // A gif takes precedence over a link: when both are set, the state becomes INPUT_TYPE_GIF.
        inputState = when {
            selectedGif != null -> InputState.INPUT_TYPE_GIF
            linkPostDetails != null -> InputState.INPUT_TYPE_LINK
            else -> InputState.INPUT_TYPE_TEXT
        }
    }

    private fun onSendClicked() {
        // A signed-out user posts nothing, and the box keeps its text because the clearing below
        // is skipped.
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
            return
        }
        dismissKeyboard(messageBox)
        val text = messageBox.text?.toString().orEmpty()
        // Link detection runs on the box's contents before the branch on inputState.
        if (mViewTypeSupported) streamPresenter.detectAndResolveLink(messageBox, false)
        when (inputState) {
            // If the state is gif or link but its media is null, let skips the post, yet the box
            // is still cleared below.
            InputState.INPUT_TYPE_GIF -> selectedGif?.let { streamPresenter.setUpAndPostGifMessage(it, text, parentMessageId) }
            InputState.INPUT_TYPE_LINK -> linkPostDetails?.let { streamPresenter.setUpAndPostLinkMessage(it, text, parentMessageId) }
            InputState.INPUT_TYPE_TEXT -> postTextMessage(text)
        }
        // After any send by a signed-in user, the box is emptied and the media and state reset to
        // text.
        messageBox.setText("")
        resetComposeState()
    }

    /**
     * A first page (append false) replaces the list; a further page adds to its end. The list is
     * updated even when the fragment is detached; only view updates are skipped.
     */
    override fun onMessagesLoaded(messages: List<Message>, parentMessageId: String?, append: Boolean) {
        if (!append) this.messages.clear()
        // Example: with 20 rows shown and 10 arriving, start is 20, and rows 20 to 29 are reported
        // as inserted.
        val start = this.messages.size
        this.messages.addAll(messages)
        if (!isAdded) return
        // An appended page reports only the new range, while a replaced list is reloaded in full
        // after the next layout through runAfterLayout.
        if (append) messagesAdapter.notifyItemRangeInsertedSafely(start, messages.size) else messagesAdapter.runAfterLayout { messagesAdapter.notifyDataSetChanged() }
        updateEmptyView(null)
    }

    override fun onMessagePosted(message: Message) {
        // A posted message goes to index 0, and the stream is scrolled back to the top after the
        // insert.
        messages.add(0, message)
        if (!isAdded) return
        messagesAdapter.notifyItemInsertedSafely(0)
        updateEmptyView(null)
        streamView.post(SmoothScrollRunnable(this, 0))
    }

    override fun onLinkDetected(detail: LinkMessageDetail) {
        linkPostDetails = detail
        refreshInputState()
    }

    override fun onStreamError(error: Throwable) {
        if (isAdded) updateEmptyView(error)
    }

    private fun updateEmptyView(error: Throwable?) {
        // An error message wins over everything else. Otherwise the text is the no-comments string
        // for an empty list, or "" for a filled one. An error with a null message falls through to
        // the empty-list check, yet the view stays visible.
        emptyStreamView.text = error?.message ?: if (messages.isEmpty()) getString(R.string.canvass_no_comments) else ""
        emptyStreamView.visibility = if (error != null || messages.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class MessagesAdapter(recyclerView: RecyclerView) :
        SafeCanvassAdapter<Message, MessageViewHolder>(recyclerView) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MessageViewHolder.create(parent, this@StreamFragment, canvassParams!!)
        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            // messages is the adapter's own items list, so position indexes the same data the
            // adapter counts.
            val message = messages[position]
            holder.bind(message, position)
            // A top-level message opens its replies; the replies screen does not nest further.
            holder.messageTextView?.setOnClickListener {
                if (parentMessageId.isNullOrBlank() && message.messageId.isNotEmpty()) openReplies(message)
            }
        }
    }

    /** One row, the trending tags view: it asks the server for the stream's tags and shows them. */
    private inner class TrendingTagsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The tags adapter always has exactly one row, holding the whole TrendingTagsView.
         */
        override fun getItemCount() = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TrendingTagsView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The view is initialized once, when its holder is created. Each bind passes it
                // the shared trendingTags list and this fragment.
                initCanvassTrendingTagsView(canvassParams!!)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            (holder.itemView as TrendingTagsView).bind(this@StreamFragment, trendingTags, canvassParams!!)
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume makes this fragment's params and screen name current again after
        // another screen has set its own.
        CanvassParamsProvider.setCanvassParams(canvassParams)
        CanvassParamsProvider.MutableParams.screenName =
            if (parentMessageId.isNullOrBlank()) ScreenName.COMMENTS else ScreenName.REPLIES
    }

    override fun onVoteIconClicked(message: Message, vote: String, reason: String) {
        streamPresenter.vote(message, vote)
    }

    override fun onMoreOptionsIconClicked(message: Message, position: Int) {
        // Setting the target fragment lets the dialog reach this fragment as its
        // OptionsMenuItemClickListener.
        OptionsDialogFragment.newInstance(message, position).also {
            @Suppress("DEPRECATION")
            it.setTargetFragment(this, 0)
        }.show(parentFragmentManager, OptionsDialogFragment.TAG)
    }

    override fun onReportAbuseClicked(message: Message, reason: String) {
        streamPresenter.reportAbuse(message, reason)
    }

    /** The author's profile (userprofile's UserProfileFragment); the stream's params stay current for it. */
    override fun onUserProfileClicked(author: Author) {
        UserProfileActivity.start(requireContext(), null, author)
    }

    /** The stream shows only messages carrying every selected tag. */
    override fun onTrendingTagsClicked(tags: List<String>) {
        // The tags are copied, so later changes to the caller's list do not touch the params. The
        // reload starts from the first page and replaces the list.
        canvassParams?.selectedTags = ArrayList(tags)
        loadPage("", false)
    }

    override fun onDeleteClicked(message: Message) = removeUnposted(message)

    override fun onRepostInErrorStateClicked(message: Message) {
        removeUnposted(message)
        // The failed row is removed before the same content is posted again under the message's
        // own parent id.
        streamPresenter.postTextMessage(message.details?.content.orEmpty(), message.meta?.parentId)
    }

    override fun onCancelInErrorStateClicked(message: Message) {
        // Cancelling only clears isDeleting and redraws that one row; the message stays in the
        // list.
        message.isDeleting = false
        messagesAdapter.notifyItemChangedSafely(messages.indexOf(message))
    }

    override fun onDeleteInUnpostedStateClicked(message: Message) = removeUnposted(message)

    private fun removeUnposted(message: Message) {
        // The row is found by equals. A message not in the list (index -1) leaves the list
        // unchanged.
        val index = messages.indexOf(message)
        if (index < 0) return
        messages.removeAt(index)
        messagesAdapter.notifyItemRemovedSafely(index)
        updateEmptyView(null)
    }

    private fun openReplies(message: Message) {
        // The replies screen gets this fragment's arguments plus the message id, so it shows the
        // same context.
        startActivity(ReplyActivity.intent(requireContext(), arguments ?: Bundle(), message.messageId))
    }

    companion object {
        const val ARG_CONTEXT_ID = "canvass_context_id"
        const val ARG_CONTEXT_URL = "canvass_context_url"
        const val ARG_NAMESPACE = "canvass_namespace"
        const val ARG_TITLE = "canvass_title"
        const val ARG_REGION = "canvass_region"
        const val ARG_LANG = "canvass_lang"
        const val ARG_PARENT_MESSAGE_ID = "canvass_parent_message_id"
        private const val KEYBOARD_DELAY_MS = 300L
        private const val TAG = "StreamFragment"

        @JvmStatic
        fun newInstance(args: Bundle): StreamFragment = StreamFragment().apply { arguments = Bundle(args) }
    }
}
