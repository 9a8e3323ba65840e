/*
 * Fills and themes the community guidelines block of the pre-conversation screen from a text
 * value, handing the text setup to the fragment's view model.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import landaZo.core.R
import landaZo.core.utils.applyThemeBackground

internal class CommunityGuidelinesHandler(private val fragment: PreConversationFragment) :
    ((String?) -> Unit) {

    override fun invoke(guidelinesText: String?) {
        // A null text leaves the block untouched; requireView throws if the fragment has no view
        // at this point.
        guidelinesText?.let { contentValue ->
            fragment
                .requireView()
                .findViewById<View>(R.id.landazo_core_layout_community_guidelines)
                .apply {
                    fragment.viewModel.setupCommunityGuidelinesView(
                        fragment.themeParams.isDarkModeEnabled(context),
                        findViewById(R.id.landazo_core_text_community_guidelines),
                        contentValue
                    )
                    applyThemeBackground(
                        fragment.themeParams,
                        this
                    )
                }
        }
    }
}
