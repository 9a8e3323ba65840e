/*
 * A spinner that tells a registered listener when a click opens it. It sets a pendingClick flag on
 * each click and clears it once window focus changes while the spinner holds focus.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

internal class SortSpinner @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatSpinner(context, attributeSet) {

    private var spinnerEventsListener: OnSpinnerEventsListener? = null
    private var pendingClick = false

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (pendingClick && hasFocus()) {
            pendingClick = false
        }
    }

    override fun performClick(): Boolean {
        pendingClick = true
        // The listener is told before the base class opens the dropdown; nothing happens if no
        // listener is set.
        spinnerEventsListener?.onSpinnerOpened(this)
        return super.performClick()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        this.spinnerEventsListener = onSpinnerEventsListener
    }
}
