/*
 * Linear layout manager that reports it can never scroll vertically, so its RecyclerView stays
 * vertically fixed.
 */
package landaZo.core.presentation.flow.preconversation

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
