package clicklisteners

import android.content.Intent
import android.view.View
import com.quatador.mobile.platform.phoenix.core.FloatingNotification
import com.quatador.mobile.platform.phoenix.core.PrivacyTrapsHelper

/**
 * The action button of the trap notification that AuthManager shows: the notification goes away
 * and the trap's web view ([intent]) starts from the activity it was shown on.
 */
class TrapIntentClickListener(
    private val helper: PrivacyTrapsHelper,
    private val notification: FloatingNotification,
    private val intent: Intent
) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = notification.activity
        notification.dismiss()
        (activity ?: view.context).startActivity(intent)
    }
}
