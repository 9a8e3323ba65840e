/*
 * Sets the community question label text, then lets the fragment customize the question view.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import android.widget.TextView
import landaZo.core.R

internal class CommunityQuestionHandler(private val fragment: PreConversationFragment) :  ((String) -> Unit) {

    override fun invoke(communityQuestion: String) {
        // requireView throws when called before the fragment's view exists or after it is
        // destroyed.
        fragment.requireView().findViewById<View>(R.id.landazo_core_item_community_question_view)
            .apply {
                findViewById<TextView>(R.id.question_lbl)
                    .text = communityQuestion
                fragment.customizeCommunityQuestionView()
            }
    }
}
