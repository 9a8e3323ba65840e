/*
 * Applies the read-only flag: when set it hides the add-comment bar and shows a themed disclaimer,
 * and it always passes the flag to the conversation adapter.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import landaZo.core.R

internal class ReadOnlyStateHandler(private val fragment: PreConversationFragment) :
    ((Boolean) -> Unit) {

    override fun invoke(readOnly: Boolean) {
        // When false, no views are touched here; only the adapter call below runs.
        if (readOnly) {
            fragment
                .requireView()
                .findViewById<ConstraintLayout>(R.id.landazo_core_layout_add_comment)
                .apply {
                    visibility = View.GONE
                }
            fragment
                .requireView()
                .findViewById<TextView>(R.id.landazo_core_read_only_disclaimer)
                .apply {
                    visibility = View.VISIBLE
                    // Without an attached context the disclaimer is shown but not customized.
                    fragment.context?.let {
                        fragment.viewModel.customizeReadOnlyTextView(
                            this,
                            fragment.themeParams.isDarkModeEnabled(it)
                        )
                    }
                }
        }

        fragment.conversationAdapter
            ?.setupReadOnly(readOnly)
    }
}
