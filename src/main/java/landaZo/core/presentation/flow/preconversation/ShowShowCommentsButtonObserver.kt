/*
 * Makes the show-comments button visible when signalled, undoing the GONE set by the hide or error
 * observers; the Unit carries no data.
 */
package landaZo.core.presentation.flow.preconversation

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import landaZo.core.R

internal class ShowShowCommentsButtonObserver(
    private val fragment: PreConversationFragment
) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        fragment.requireView()
            .findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments).visibility =
            View.VISIBLE
    }
}
