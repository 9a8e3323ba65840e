/*
 * Opens the text carried by a one-shot event in a Chrome custom tab, using the fragment's context.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.utils.LiveEvent
import landaZo.core.utils.openChromeCustomTab

internal class ChromeTabObserver(
    private val fragment: PreConversationFragment
) : (LiveEvent<String>) -> Unit {

    override fun invoke(event: LiveEvent<String>) {
        // Nothing opens if the event yields null or the fragment has no context.
        event.contentIfNotHandled?.let { text ->
            fragment.context?.apply {
                openChromeCustomTab(this, text)
            }
        }
    }
}
