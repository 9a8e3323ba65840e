/*
 * Forwards a no-argument invocation to the fragment's navigation into the conversation screen from
 * Blitz.
 */
package landaZo.core.presentation.flow.preconversation

internal class BlitzNavigationAction(private val fragment: PreConversationFragment) :
    (() -> Unit) {

    override fun invoke() {
        fragment.navigateToConversationScreenFromBlitz()
    }
}
