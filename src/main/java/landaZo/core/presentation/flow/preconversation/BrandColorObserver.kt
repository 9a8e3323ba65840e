/*
 * Applies a brand color to the fragment's conversation adapter and tints the show-comments and
 * retry buttons with it.
 */
package landaZo.core.presentation.flow.preconversation

import androidx.appcompat.widget.AppCompatButton
import landaZo.core.R
import landaZo.core.utils.changeButtonColorDynamically

internal class BrandColorObserver(
    private val fragment: PreConversationFragment
) : (Int) -> Unit {

    override fun invoke(color: Int) {
        fragment.conversationAdapter?.addBrandColor(color)
        // requireView throws if the fragment has no view, so this must only run while the view
        // exists, while the adapter call above is skipped when the adapter is null.
        fragment.requireView()
            .findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments)
            .changeButtonColorDynamically(color)
        fragment.requireView()
            .findViewById<AppCompatButton>(R.id.btnPreConvRetry)
            .changeButtonColorDynamically(color)
    }
}
