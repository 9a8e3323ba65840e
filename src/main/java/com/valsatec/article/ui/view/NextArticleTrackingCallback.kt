package com.valsatec.article.ui.view

import com.valsatec.article.ui.tracking.ArticleTrackingUtils

/** Logs a tap on the next-article banner through [trackingUtils]. */
class NextArticleTrackingCallback(private val trackingUtils: ArticleTrackingUtils) {
    operator fun invoke(nextUuid: String, additionalParams: Map<String, String>) {
        trackingUtils.logNextArticleBannerTap(nextUuid, additionalParams)
    }
}
