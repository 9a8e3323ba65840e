/*
 * Shows or hides the community guidelines layout together with its separator, so both always share
 * one visibility value.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import landaZo.core.R

internal class GuidelinesVisibilityHandler(private val fragment: PreConversationFragment) :
    ((Boolean) -> Unit) {

    override fun invoke(isHidden: Boolean) {
        // A true argument yields VISIBLE and false yields GONE, so hidden views leave no gap in
        // the layout.
        val visibility = if (isHidden) View.VISIBLE else View.GONE
        fragment
            .requireView()
            .findViewById<View>(R.id.landazo_core_layout_community_guidelines)
            .apply {
                this.visibility = visibility
            }
        fragment
            .requireView()
            .findViewById<View>(R.id.landazo_core_separator_community_guidelines)
            .apply {
                this.visibility = visibility
            }
    }
}
