/*
 * Hosts the full conversation of one post. newInstance and newInstanceForRedirection pack the post
 * id, the message count, the user action, the comment, the options and the theme into an Intent.
 * onCreate injects the activity and gives the post id to its view model. On first creation only,
 * it also adds a ConversationFragment built from the same post id and the same options bundle.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmActivity

/** The full conversation screen of a post. */
internal class ConversationActivity :
    BaseMvvmActivity<ConversationActivityViewModel>(R.layout.landazo_core_activity_conversation) {

    /**
     * Each read asks a new provider, but it returns the one instance held for this activity. The
     * injected factory must be set first.
     */
    override val viewModel: ConversationActivityViewModel
        get() = ViewModelProvider(this, viewModelFactory)[ConversationActivityViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before the first viewModel read.
        LandaZoSdkManager.getInstance().coreComponent?.injectConversationActivity(this)
        super.onCreate(savedInstanceState)
        // A null post id becomes "default". The fragment below receives that same value.
        viewModel.setupPostId(postId ?: "default")
        // After a recreation the fragment manager restores the fragment it already had, so adding
        // one again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.landazo_core_conversation_container,
                    ConversationFragment.newInstance(postId ?: "default", intent.getBundleExtra(EXTRA_CONVERSATION_OPTIONS)))
                .commit()
        }
    }

    companion object {
        /**
         * The keys are private, so only this class can write or read these extras.
         */
        private const val EXTRA_MESSAGES_COUNT = "messages_count"
        private const val EXTRA_USER_ACTION = "user_action"
        private const val EXTRA_COMMENT = "comment"
        private const val EXTRA_CREATE_COMMENT_INFO = "create_comment_info"
        private const val EXTRA_REPLY_COMMENT_INFO = "reply_comment_info"
        private const val EXTRA_CONVERSATION_OPTIONS = "conversation_options"

        /**
         * A null messagesCount is stored as 0, so readers cannot tell "unknown" apart from zero.
         */
        fun newInstance(
            context: Context,
            postId: String,
            messagesCount: Int?,
            comment: Comment? = null,
            userActionEventType: UserActionEventType? = null,
            themeParams: LandaZoThemeParams = ConversationOptions.Builder().build().theme,
            conversationOptions: ConversationOptions = ConversationOptions.Builder().build()
        ): Intent = Intent(context, ConversationActivity::class.java)
            .putExtra(POST_ID, postId)
            .putExtra(EXTRA_MESSAGES_COUNT, messagesCount ?: 0)
            .putExtra(EXTRA_USER_ACTION, userActionEventType?.name)
            .putExtra(EXTRA_COMMENT, comment)
            .putExtra(EXTRA_CONVERSATION_OPTIONS, conversationOptions.toBundle())
            .putExtras(themeParams.toBundle())

        /**
         * Delegates with no message count (stored as 0) and no comment, then adds the create and
         * reply infos. A null info is still put as an extra with a null value.
         */
        fun newInstanceForRedirection(
            context: Context,
            postId: String,
            userActionEventType: UserActionEventType,
            createCommentInfo: CreateCommentInfo? = null,
            replyCommentInfo: ReplyCommentInfo? = null,
            themeParams: LandaZoThemeParams = ConversationOptions.Builder().build().theme,
            conversationOptions: ConversationOptions = ConversationOptions.Builder().build()
        ): Intent = newInstance(context, postId, null, null, userActionEventType, themeParams, conversationOptions)
            .putExtra(EXTRA_CREATE_COMMENT_INFO, createCommentInfo)
            .putExtra(EXTRA_REPLY_COMMENT_INFO, replyCommentInfo)
    }
}
