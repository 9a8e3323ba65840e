package com.valsatec.article.ui.interfaces.events.listeners

import com.valsatec.article.ui.view.inlinepce.InlinePCEActions

/** The host's listener of article view events. */
interface IArticleEventListener {
    /**
     * Told what the inline consent block shows; [blockingUiShown] is true while the blocking
     * consent UI is up.
     */
    fun onInlinePCEActionOutcome(action: InlinePCEActions, blockingUiShown: Boolean) {}
}
