/*
 * Routes a click by its action code. Code 0 reads the nickname field inside the comment activity's
 * nickname layout and passes it, with the activity and its theme, to the activity's view model to
 * post. Any other code closes the notification in the pre-conversation fragment.
 */
package landaZo.core.presentation.flow.comment

import android.view.View
import android.widget.EditText
import landaZo.core.R
import landaZo.core.presentation.flow.preconversation.PreConversationFragment

class CommentClickListener(private val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The cast throws unless target matches the action: a CommentCreationActivity for
                // 0, a PreConversationFragment otherwise.
                with(target as CommentCreationActivity) {
                    val nickname = findViewById<View>(R.id.landazo_core_layout_comment_nickname)
                        .findViewById<EditText>(R.id.landazo_core_et_nickname)
                    viewModel.onSignUpOrPostClicked(
                        nickname.text.toString(),
                        this,
                        themeParams
                    )
                }
            }
            else -> {
                (target as PreConversationFragment).viewModel.onNotificationClose()
            }
        }
    }
}
