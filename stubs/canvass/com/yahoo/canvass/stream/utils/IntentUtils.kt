// Stand-in for the Canvass comments SDK (not served by any registry): intents the comment screens start.
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.content.Intent

object IntentUtils {
    @JvmStatic
    fun createShareChooserIntent(context: Context, dialogTitle: String, body: String, emailSubject: String): Intent {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, body)
            .putExtra(Intent.EXTRA_SUBJECT, emailSubject)
        return Intent.createChooser(send, dialogTitle)
    }
}
