/*
 * Tints one drawable through a state-driven color filter. The same drawable is registered for the
 * enabled state and for the catch-all state, so changing state only toggles the filter and never
 * swaps the image.
 */
package landaZo.core.utils

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt

/**
 * Applies the selection color as a color filter while the drawable is enabled
 * and clears the color filter otherwise.
 */
internal class SelectedStateListDrawable(
    drawable: Drawable,
    @ColorInt
    selectionColor: Int
) : StateListDrawable() {

    private val selectionColor: Int

    init {
        this.selectionColor = selectionColor
        this.addState(intArrayOf(android.R.attr.state_enabled), drawable)
        // An empty state set matches any state, so a disabled view still draws the untinted
        // drawable.
        this.addState(intArrayOf(), drawable)
    }

    /**
     * Returning true makes the view pass its state changes to onStateChange.
     */
    override fun isStateful(): Boolean {
        return true
    }

    override fun onStateChange(states: IntArray): Boolean {
        val enabled = states.contains(android.R.attr.state_enabled)
        if (enabled) {
            setColorFilter(selectionColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            clearColorFilter()
        }
        // The parent still selects the matching child and reports whether anything changed.
        return super.onStateChange(states)
    }
}
