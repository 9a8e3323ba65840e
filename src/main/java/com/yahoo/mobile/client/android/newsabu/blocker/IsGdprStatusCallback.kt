/*
 * Turns an asynchronous GDPR status result into a plain action. The action runs only on a
 * successful true result, while a false result or a failure is only logged.
 */
package com.yahoo.mobile.client.android.newsabu.blocker

import com.quatador.mobile.privacy.GDPRStatusCallback
import com.yahoo.mobile.client.share.logging.Log

class IsGdprStatusCallback(private val action: () -> Unit) : GDPRStatusCallback {
    override fun failure(exception: Exception?) {
        Log.e(TAG, "GDPRStatusCallback: failure", exception)
    }

    override fun success(isGDPR: Boolean) {
        Log.d(TAG, "GDPRStatusCallback isGDPR:$isGDPR")
        if (isGDPR) action()
    }

    companion object {
        private const val TAG = "TrapAndRegionBlockHandler"
    }

}
