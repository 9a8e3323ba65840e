package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.view.View

/**
 * The enrol button of the FIDO upsell notification: the notification goes away and the
 * enrollment web view ([intent], built by TrapsHandler) starts from the activity it was shown on.
 */
class FidoEnrollClickListener(
    private val trapsHandler: TrapsHandler,
    private val notification: FloatingNotification,
    private val intent: Intent
) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = notification.activity
        notification.dismiss()
        (activity ?: view.context).startActivity(intent)
    }
}
