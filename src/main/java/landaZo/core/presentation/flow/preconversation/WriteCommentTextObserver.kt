/*
 * Sets the write-comment text view to each emitted string; requireView means it must only receive
 * values while the fragment's view exists.
 */
package landaZo.core.presentation.flow.preconversation

import android.widget.TextView
import landaZo.core.R

internal class WriteCommentTextObserver(
    private val fragment: PreConversationFragment
) : (String) -> Unit {

    override fun invoke(it: String) {
        fragment.requireView()
            .findViewById<TextView>(R.id.landazo_core_text_write_comment)
            .apply {
                text = it
            }
    }
}
