package com.yahoo.mobile.client.android.abu.tv.canvass

import android.app.Activity

import com.yahoo.mobile.client.android.abu.common.comments.CanvassManager

/**
 * Opens the comments of a TV stream item in its own screen, from the activity [activityProvider]
 * gives when asked; nothing opens while there is none.
 */
class CanvassLauncher(private val activityProvider: () -> Activity?) {

    fun launchCanvass(contextId: String, contextUrl: String?, title: String, namespace: String) {
        val activity = activityProvider() ?: return
        CanvassManager.launchCanvassActivity(
            CanvassManager.createStreamPageParams(contextId, contextUrl, namespace),
            activity
        )
    }
}
