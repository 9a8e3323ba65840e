/*
 * Turns a one-shot dialog event into an alert dialog on the fragment's context, themed from the
 * fragment's theme params.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.model.ConversationDialogData
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.getThemeId
import landaZo.core.utils.showAlertDialog

internal class AlertDialogObserver(
    private val fragment: PreConversationFragment
) : (LiveEvent<ConversationDialogData>) -> Unit {

    override fun invoke(event: LiveEvent<ConversationDialogData>) {
        // A null from contentIfNotHandled or a detached fragment with no context means no dialog
        // is shown.
        event.contentIfNotHandled?.let { dialogData ->
            fragment.context
                ?.apply {
                    showAlertDialog(dialogData, getThemeId(fragment.themeParams, this))
                }
        }
    }
}
