package landaZo.core.presentation.flow.conversation

import androidx.lifecycle.Observer
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.presentation.flow.settings.SettingsActivity
import landaZo.core.presentation.pagination.PaginationEvent

// [type] 0 handles pagination events of a ConversationFragment, any other value sets the test group of a SettingsActivity.
class SwitchingObserver(private val target: Any, private val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            // A null event is ignored here. Any other type requires a non-null AdProviderType, or
            // the cast throws.
            0 -> (value as PaginationEvent?)?.handleEvent((target as ConversationFragment).paginationEventHandler)
            else -> (target as SettingsActivity).setupCurrentTestGroup(value as AdProviderType)
        }
    }
}
