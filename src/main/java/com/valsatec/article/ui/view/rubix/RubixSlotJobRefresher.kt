/*
 * Restarts the position lookup for every HTML slot the host lists, keeping one coroutine job per
 * slot id in markerJobs.
 */
package com.valsatec.article.ui.view.rubix

import kotlinx.coroutines.launch

class RubixSlotJobRefresher(private val webView: ArticleWebViewWithFloatingModules): Runnable {
    override fun run() {
        // Without a host or a slot list the run does nothing.
        webView.articleWebViewHost?.htmlSlotsList?.let { htmlSlotsList ->
            for (slot in htmlSlotsList) {
                val slotId = slot.id
                // Cancel any pending lookup for this slot before starting a new one
                webView.markerJobs[slotId]?.job?.cancel()
                webView.markerJobs[slotId] =
                        ArticleWebViewWithFloatingModules.JobWrapper(
                                webView.launch {
                                    webView.doGetHtmlMarkerLocation(slotId)
                                },
                                -1,
                                -1,
                                -1,
                                -1
                        )
            }
        }
    }
}
