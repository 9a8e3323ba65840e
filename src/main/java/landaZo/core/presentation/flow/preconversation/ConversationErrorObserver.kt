/*
 * Switches the pre-conversation view into its error state: the notification, add-comment and
 * show-comments views are hidden and the error layout is shown.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import landaZo.core.R
import landaZo.core.domain.appenum.ConversationErrorType

internal class ConversationErrorObserver(
    private val fragment: PreConversationFragment
) : (ConversationErrorType) -> Unit {

    /**
     * The error type is not read, so every type gives the same layout; each lookup uses
     * requireView, which throws if the fragment's view is gone.
     */
    override fun invoke(it: ConversationErrorType) {
        fragment.requireView()
            .findViewById<View>(R.id.landazo_core_notification_layout).visibility =
                View.GONE
        fragment.requireView()
            .findViewById<ConstraintLayout>(R.id.landazo_core_layout_add_comment).visibility =
                View.GONE
        fragment.requireView()
            .findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments).visibility =
                View.GONE
        fragment.requireView()
            .findViewById<View>(R.id.landazo_core_layout_error).visibility =
                View.VISIBLE
    }
}
