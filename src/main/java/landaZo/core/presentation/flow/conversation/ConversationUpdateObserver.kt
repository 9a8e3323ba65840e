package landaZo.core.presentation.flow.conversation

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import landaZo.core.R
import landaZo.core.presentation.flow.settings.SettingsActivity

// [type] 0 stores a position in a ConversationFragment, any other value shows a warning in a SettingsActivity.
class ConversationUpdateObserver(private val target: Any, private val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            // A null position is stored as -1.
            0 -> (target as ConversationFragment).currentPosition = value as Int? ?: -1
            else -> (target as SettingsActivity)
                .findViewById<TextView>(R.id.landazo_core_google_ads_warning)
                .apply {
                    visibility = View.VISIBLE
                    // The warning becomes visible even when the message is null; it then shows
                    // empty text.
                    text = value as String?
                }
        }
    }
}
