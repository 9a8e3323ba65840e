/*
 * Lets the user write a comment, a reply or an edit for one post. newInstance packs the post id,
 * the action, the comment infos, the options and the theme into an Intent, and remembers that
 * Intent. onCreate injects the activity, hands the reply and edit info to the view model, sends it
 * every text change, and closes the screen once it reports a posted comment. reOpenAndPostComment
 * only does something if newInstance has already run in this process, because it starts a copy of
 * the remembered Intent with a post flag added.
 */
package landaZo.core.presentation.flow.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.LandaZoSdkManager
import landaZo.core.R
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.presentation.base.BaseMvvmActivity

/** The screen where a comment, reply or edit is written. */
internal class CommentCreationActivity :
    BaseMvvmActivity<CommentCreationViewModel>(R.layout.landazo_core_activity_comment_creation) {

    /**
     * Each read builds a new ViewModelProvider, but the provider hands back the instance already
     * held for this activity. viewModelFactory must be injected before the first read.
     */
    override val viewModel: CommentCreationViewModel
        get() = ViewModelProvider(this, viewModelFactory)[CommentCreationViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before the first viewModel read below, so the
        // factory is in place. If coreComponent is null, nothing is injected.
        LandaZoSdkManager.getInstance().coreComponent?.injectCommentCreationActivity(this)
        super.onCreate(savedInstanceState)
        // A missing post id reaches the view model as the literal "default".
        viewModel.setupPostId(postId ?: "default")
        // getParcelableExtra returns null when the key is absent, so a plain create leaves both
        // the reply info and the edit info null.
        viewModel.replyCommentInfo = intent.getParcelableExtra(EXTRA_REPLY_COMMENT_INFO)
        viewModel.editCommentInfo = intent.getParcelableExtra(EXTRA_EDIT_COMMENT_INFO)
        findViewById<EditText>(R.id.landazo_core_et_comment).apply {
            // The text listener is attached before the setText below. The prefilled text of an
            // edit therefore reaches onCommentTextChanged like a typed change.
            doAfterTextChanged { viewModel.onCommentTextChanged(it?.toString().orEmpty()) }
            // An edit starts from the comment's text.
            viewModel.editCommentInfo?.let { edit -> setText(edit.text.mapNotNull { it.text }.joinToString("\n")) }
        }
        findViewById<View>(R.id.landazo_core_btn_post).setOnClickListener(CommentClickListener(this, 0))
        // Any value on the posted stream closes the screen.
        viewModel.commentPostedLiveData.observe { finish() }
        // Each general error is shown as a long toast, and the screen stays open so the user can
        // try again.
        viewModel.generalErrorLiveData.observe { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
    }

    /**
     * These keys must match between newInstance and onCreate. POST_ID is not declared here.
     */
    companion object {
        private const val EXTRA_USER_ACTION = "user_action"
        private const val EXTRA_CREATE_COMMENT_INFO = "create_comment_info"
        private const val EXTRA_EDIT_COMMENT_INFO = "edit_comment_info"
        private const val EXTRA_REPLY_COMMENT_INFO = "reply_comment_info"
        private const val EXTRA_CONVERSATION_OPTIONS = "conversation_options"
        private const val EXTRA_POST_COMMENT = "post_comment"

        /** The last intent started, so the screen can be reopened after a login. */
        private var lastIntent: Intent? = null

        /**
         * A null action is stored as a null name. The default options and theme are built fresh on
         * each call. Every call replaces lastIntent, even if the Intent is never started.
         */
        fun newInstance(
            context: Context,
            postId: String,
            userActionEventType: UserActionEventType? = null,
            createCommentInfo: CreateCommentInfo? = null,
            editCommentInfo: EditCommentInfo? = null,
            replyCommentInfo: ReplyCommentInfo? = null,
            themeParams: LandaZoThemeParams = ConversationOptions.Builder().build().theme,
            conversationOptions: ConversationOptions = ConversationOptions.Builder().build()
        ): Intent = Intent(context, CommentCreationActivity::class.java)
            .putExtra(POST_ID, postId)
            .putExtra(EXTRA_USER_ACTION, userActionEventType?.name)
            .putExtra(EXTRA_CREATE_COMMENT_INFO, createCommentInfo)
            .putExtra(EXTRA_EDIT_COMMENT_INFO, editCommentInfo)
            .putExtra(EXTRA_REPLY_COMMENT_INFO, replyCommentInfo)
            .putExtra(EXTRA_CONVERSATION_OPTIONS, conversationOptions.toBundle())
            .putExtras(themeParams.toBundle())
            .also { lastIntent = it }

        /** Opens the comment screen again after a login, to post the comment the user wrote. */
        fun reOpenAndPostComment(activity: Activity) {
            // The Intent is copied so the stored one never gains the post flag. With no stored
            // Intent the method returns without doing anything.
            val intent = lastIntent?.let { Intent(it) } ?: return
            // With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the activities
            // above it are cleared and it receives the Intent.
            activity.startActivity(intent.putExtra(EXTRA_POST_COMMENT, true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }
}
