/*
 * Sets the show-comments button's label and, while a context is available, lets the view model
 * restyle the button for dark or light mode.
 */
package landaZo.core.presentation.flow.preconversation

import androidx.appcompat.widget.AppCompatButton
import landaZo.core.R

internal class ShowCommentsTextObserver(
    private val fragment: PreConversationFragment
) : (String) -> Unit {

    override fun invoke(it: String) {
        fragment.requireView()
            .findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments)
            .apply {
                text = it
                // Without a context the text is still set but no styling is applied; the button
                // passed on is the same one looked up again.
                fragment.context?.let { context ->
                    fragment.viewModel.customizeShowMoreCommentsButton(
                        fragment.requireView()
                            .findViewById(R.id.landazo_core_button_show_comments),
                        fragment.themeParams.isDarkModeEnabled(context)
                    )
                }
            }
    }
}
