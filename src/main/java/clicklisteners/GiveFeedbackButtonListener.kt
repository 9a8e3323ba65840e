package clicklisteners

import android.view.View
import com.quatador.mobile.ads.midemex.ixrelor.IxreLor
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager
import com.yahoo.widget.FujiSuperToast

// kind selects which click handler this listener dispatches to
class GiveFeedbackButtonListener(val owner: Any, val feedback: Any, val kind: Int) : View.OnClickListener {
    /**
     * owner and feedback are cast to the types each kind expects; a mismatched pair throws
     * ClassCastException on the click, not at construction.
     */
    override fun onClick(v: View) {
        when (kind) {
            4 -> {
                // The give-feedback button of the Fuji thank-you toast: the toast goes away and the
                // give-feedback flow starts (call-to-action beacon, then the negative options).
                val manager = owner as IxreLorManager
                FujiSuperToast.getInstance().dismiss()
                manager.handleGiveFeedback(feedback as IxreLor)
            }
        }
    }
}
