package com.valsatec.article.ui.interfaces

import android.view.View

/** Told by an article web view when its page asks for full-screen video. */
interface IArticleWebViewListener {
    /** A view to show full screen, or null to leave full screen. */
    fun onToggleFullScreenVideo(videoView: View?)
}
