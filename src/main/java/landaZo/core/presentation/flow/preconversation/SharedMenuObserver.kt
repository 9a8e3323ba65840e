/*
 * Shows a share menu for the URL in a one-shot event on the fragment's activity; a null payload or
 * no activity skips it.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.utils.LiveEvent
import landaZo.core.utils.showSharedMenu

internal class SharedMenuObserver(
    private val fragment: PreConversationFragment
) : (LiveEvent<String>) -> Unit {

    override fun invoke(event: LiveEvent<String>) {
        event.contentIfNotHandled?.let { url ->
            fragment.activity?.apply {
                showSharedMenu(url)
            }
        }
    }
}
