/*
 * Shows or hides the community question view by flag; false uses GONE, so the view also gives up
 * its layout space instead of only turning invisible.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import landaZo.core.R

internal class CommunityQuestionVisibilityObserver(
    private val fragment: PreConversationFragment
) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        if (visible) {
            fragment.requireView()
                .findViewById<View>(R.id.landazo_core_item_community_question_view)
                .visibility = View.VISIBLE
        } else {
            fragment.requireView()
                .findViewById<View>(R.id.landazo_core_item_community_question_view)
                .visibility = View.GONE
        }
    }
}
