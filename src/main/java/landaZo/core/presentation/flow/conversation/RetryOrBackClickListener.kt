/*
 * One click handler serves two screens. Type 0 reloads the conversation fragment, and any other
 * value sends back navigation to the settings activity. The target must match the type, or the
 * cast throws.
 */
package landaZo.core.presentation.flow.conversation

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import landaZo.core.R
import landaZo.core.presentation.flow.settings.SettingsActivity

// [type] 0 retries loading a ConversationFragment, any other value navigates back from a SettingsActivity.
class RetryOrBackClickListener(
    private val target: Any,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> (target as ConversationFragment).run{
                viewModel.refreshConversation()
                // Disabling the button blocks repeated taps during the refresh, and nothing in
                // this listener turns it back on.
                requireView().findViewById<AppCompatButton>(R.id.btnRetry).isEnabled = false
            }
            else -> (target as SettingsActivity).onBackPressed()
        }
    }
}
