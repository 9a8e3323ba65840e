/*
 * Hides the whole pre-conversation container with GONE when signalled, so it no longer takes
 * layout space; the Unit value carries no data.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import landaZo.core.R
import landaZo.core.view.PreConversationLayout

internal class PreConversationHideObserver(
    private val fragment: PreConversationFragment
) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        fragment.requireView()
            .findViewById<PreConversationLayout>(R.id.preConversationContainer)
            .visibility = View.GONE
    }
}
