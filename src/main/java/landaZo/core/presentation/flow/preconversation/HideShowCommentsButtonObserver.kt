/*
 * Hides the show-comments button with GONE when signalled; the Unit value only marks the event and
 * carries no data.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import landaZo.core.R

internal class HideShowCommentsButtonObserver(
    private val fragment: PreConversationFragment
) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        fragment.requireView()
            .findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments).visibility =
            View.GONE
    }
}
