package landaZo.core.presentation.flow.conversation

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabelConfig
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.Content
import landaZo.core.domain.model.TranslationTextOverrides
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.utils.RepliesIndentHelper
import landaZo.core.view.CommentLabelView
import landaZo.core.view.rankview.VotingData

/**
 * The comment list: one row per comment, replies indented by their depth. Every tap on a row goes
 * to [actionListener] as a [CommentsAction]; the screen decides what it does. [onListUpdated] runs
 * after each applied list change, [onCommentsShown] after rows were bound for a new list.
 */
internal class ConversationAdapter(
    onAction: (CommentsAction) -> Unit,
    private val repliesIndentHelper: RepliesIndentHelper,
    private val themeParams: LandaZoThemeParams,
    private val onListUpdated: () -> Unit,
    private val conversationViewModel: BaseConversationViewModel,
    private val getCommentLabelConfig: (CommentLabels) -> CommentLabelConfig?,
    private val getTranslationTextOverrides: () -> Map<TranslationTextOverrides, String>?,
    private val onCommentsShown: () -> Unit,
    private val getVotingData: () -> VotingData,
    private val isOnlineDotIndicatorDisabled: () -> Boolean,
) : RecyclerView.Adapter<ConversationAdapter.BaseViewHolder>(), BatchingCallback {

    /** Where the rows' taps go: a tap on an author's name or avatar, or on a menu, as the action the screen takes. */
    @JvmField
    val actionListener: (CommentsAction) -> Unit = { action ->
        onAction(
            when (action.commentsActionType) {
                CommentsActionType.CALL_USER_NAME -> action.copy(commentsActionType = CommentsActionType.USER_PROFILE_CLICKED)
                CommentsActionType.CALL_USER_AVATAR -> action.copy(commentsActionType = CommentsActionType.PROFILE_CLICKED)
                CommentsActionType.CALL_MENU -> action.copy(commentsActionType = CommentsActionType.MESSAGE_CONTEXT_MENU)
                else -> action
            }
        )
    }

    private val differ =
        SpotAsyncListDiffer(
            this,
            object : DiffUtil.ItemCallback<Comment>() {
                override fun areItemsTheSame(oldItem: Comment, newItem: Comment) = oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: Comment, newItem: Comment) = oldItem == newItem
            },
            this,
        )

    /** The spot's brand colour, given to the rows' reply action; null keeps the layout's colour. */
    private var brandColor: Int? = null

    /** The user of this device, whose own comments show as online. */
    private var currentUserId: String? = null

    /** Shows [comments] in this order; real-time additions rebind the former first row. */
    fun submitComments(comments: List<Comment>, isNewRealTimeMessagesAdding: Boolean = false) {
        differ.submitList(comments, isNewRealTimeMessagesAdding)
    }

    /** The preview's first comments, in the conversation's order. */
    fun addCommentVMsForPreConversation(comments: List<Comment>) = submitComments(comments)

    fun addBrandColor(color: Int) {
        brandColor = color
        notifyDataSetChanged()
    }

    /** The rows read the read-only state when bound, so they are bound again. */
    fun setupReadOnly(readOnly: Boolean) = notifyDataSetChanged()

    fun updateCurrentUserId(id: String) {
        currentUserId = id
        notifyDataSetChanged()
    }

    override fun onDispatch() {
        onListUpdated()
        onCommentsShown()
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.landazo_core_item_comment, parent, false),
            this,
        )

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    /** One comment row. The click listeners reach [adapter] through it at tap time. */
    class BaseViewHolder(itemView: View, @JvmField val adapter: ConversationAdapter) :
        RecyclerView.ViewHolder(itemView) {

        private val userName: TextView = itemView.findViewById(R.id.landazo_core_comment_user_name)
        private val avatar: View = itemView.findViewById(R.id.landazo_core_comment_avatar)
        private val onlineIndicator: View = itemView.findViewById(R.id.landazo_core_comment_online_indicator)
        private val menu: View = itemView.findViewById(R.id.landazo_core_comment_menu)
        private val label: CommentLabelView = itemView.findViewById(R.id.landazo_core_comment_label)
        private val reply: TextView = itemView.findViewById(R.id.landazo_core_comment_reply)
        private val rankUp: TextView = itemView.findViewById(R.id.landazo_core_comment_rank_up)
        private val rankDown: TextView = itemView.findViewById(R.id.landazo_core_comment_rank_down)
        private val textContent = TextContentDecorator(itemView.findViewById(R.id.landazo_core_comment_text), adapter)
        private val previewLink = PreviewLinkDecorator(itemView.findViewById(R.id.landazo_core_comment_preview_link))

        fun bind(comment: Comment) {
            itemView.setPaddingRelative(
                adapter.repliesIndentHelper.getIndent(comment.depth),
                itemView.paddingTop,
                itemView.paddingEnd,
                itemView.paddingBottom,
            )
            val user = comment.commentUser
            userName.text = user?.displayName ?: user?.userName ?: ""
            userName.setOnClickListener(UserNameClickListener(this, comment))
            avatar.setOnClickListener(AvatarClickListener(this, comment))
            onlineIndicator.visibility =
                if ((user?.online == true || comment.userId == adapter.currentUserId) && !adapter.isOnlineDotIndicatorDisabled()) View.VISIBLE else View.GONE
            menu.setOnClickListener(CallMenuClickListener(this, comment))
            bindLabel(comment)
            textContent.bind(comment)
            previewLink.bind(comment.content.firstOrNull { !it.previewUrl.isNullOrEmpty() })
            // Read-only conversations take no replies.
            reply.visibility =
                if (adapter.conversationViewModel.getReadOnlyLiveData().value == true) View.GONE else View.VISIBLE
            reply.setOnClickListener(ReplyClickListener(this, comment))
            adapter.brandColor?.let(reply::setTextColor)
            bindRank(comment)
        }

        private fun bindLabel(comment: Comment) {
            val config = comment.labels?.let(adapter.getCommentLabelConfig)
            if (config == null) {
                label.visibility = View.GONE
                return
            }
            label.configureCommentLabel(
                CommentLabelView.Params(
                    config.id,
                    config.text ?: "",
                    config.color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.GRAY,
                    config.iconUrl ?: "",
                ),
                adapter.themeParams,
            )
            label.visibility = View.VISIBLE
        }

        private fun bindRank(comment: Comment) {
            val votingData = adapter.getVotingData()
            val context = itemView.context
            rankUp.text = context.getString(R.string.landazo_core_rank_up, comment.rank?.ranksUp ?: 0)
            rankDown.text = context.getString(R.string.landazo_core_rank_down, comment.rank?.ranksDown ?: 0)
            rankUp.visibility = if (votingData.disableVoteUp) View.GONE else View.VISIBLE
            rankDown.visibility = if (votingData.disableVoteDown) View.GONE else View.VISIBLE
            rankUp.setOnClickListener {
                adapter.actionListener(CommentsAction(CommentsActionType.RANK_LIKE, comment))
            }
            rankDown.setOnClickListener {
                adapter.actionListener(CommentsAction(CommentsActionType.RANK_DISLIKE, comment))
            }
        }
    }

    /** The comment's text: a tap opens the comment, a long press copies its text. */
    class TextContentDecorator(private val view: TextView, @JvmField val adapter: ConversationAdapter) {
        fun bind(comment: Comment) {
            view.text = comment.content.mapNotNull { it.text }.joinToString("\n")
            view.setOnClickListener(NavigateToCommentClickListener(this, comment))
            view.setOnLongClickListener(CopyMessageTextLongClickListener(this, comment))
        }
    }

    /** The link preview of a comment, hidden when the comment has none; a tap opens the link. */
    class PreviewLinkDecorator(val view: TextView) {
        fun bind(content: Content?) {
            if (content == null) {
                view.visibility = View.GONE
                view.setOnClickListener(null)
                return
            }
            view.text = content.title ?: content.previewUrl
            view.visibility = View.VISIBLE
            view.setOnClickListener(PreviewLinkClickListener(this, content))
        }
    }
}
