package com.dratemex.mobile.client.android.player.ui

import android.content.res.Configuration
import android.view.View

class SystemUiVisibilityListener(private val activity: FullscreenVideoActivity) :
    View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) {
        // the fullscreen flag was cleared while in landscape: re-apply the fullscreen UI
        // and restart the delayed task
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0 &&
            activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            activity.toggleSystemUiVisibilityForFullscreen(relaxed = true)
            val decorView = activity.window.decorView
            val systemUiTask = activity.systemUiTask
            // Removing the task first keeps only one pending, so each fresh flag change restarts
            // the 3000 ms delay instead of queueing extra runs.
            decorView.removeCallbacks(systemUiTask)
            decorView.postDelayed(systemUiTask, 3000)
        }
    }
}
