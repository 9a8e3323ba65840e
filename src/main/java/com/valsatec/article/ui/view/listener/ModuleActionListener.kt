/*
 * Routes module events raised inside an article to the host's action listener. Each event first
 * merges its tracking params into the host's additional tracking map. It then stores the next
 * view-stack depth under "pl2" and sets the tracking origin. Finally it dispatches by subEvent to
 * a video click, a go-ad-free request or, for any other subEvent, a story click. Host and listener
 * are both reached weakly, so the event is dropped if either is gone.
 */
package com.valsatec.article.ui.view.listener

import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.relatedstories.events.RelatedStoriesModuleEventData
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.view.ArticleView
import java.lang.ref.WeakReference

/**
 * Module action listener for [ArticleView]
 */
internal class ModuleActionListener(val hostRef: WeakReference<ArticleView>) :
    IModuleViewActionListener {

    override fun onModuleEvent(eventInfo: IModuleEventInfo) {
        hostRef.get()?.let { host ->
            val additionalTrackingParams = host.articleViewConfig.additionalTrackingParams
            eventInfo.trackingParams?.let { additionalTrackingParams.putAll(it) }
            // Depth is read after the merge and then incremented: a stored depth of 2 becomes "3"
            // under "pl2".
            val currentViewStackDepth = ArticleTrackingUtils.getCurrentViewStackDepth(
                host.articleViewConfig.additionalTrackingParams
            ) + 1
            additionalTrackingParams["pl2"] =
                currentViewStackDepth.toString()
            ArticleTrackingUtils.setOrigin("article")

            val eventData = eventInfo.eventData as? RelatedStoriesModuleEventData
            // Events without RelatedStoriesModuleEventData fall back to index 0 and an empty uuid
            // list, so both click branches skip their call and only go-ad-free still fires.
            val index = eventData?.position ?: 0
            val relatedUuids = eventData?.relatedStories?.map { it.uuid } ?: emptyList()

            when (eventInfo.subEvent) {
                "RELATED_STORIES_VIDEO_CLICKED" -> {
                    // Drops positions outside the list: index 3 with three uuids, or a negative
                    // index, calls nothing.
                    if (relatedUuids.size > index && index >= 0) {
                        host.articleActionListener?.get()?.onRecirculationVideoClick(
                            index,
                            relatedUuids,
                            host.context,
                            additionalTrackingParams
                        )
                    }
                }

                "RELATED_STORIES_GO_AD_FREE_CLICKED" -> host.articleActionListener?.get()?.onGoAdFreeOptionSelected(
                    host.context
                )

                else -> {
                    if (relatedUuids.size > index && index >= 0) {
                        host.articleActionListener?.get()?.onRecirculationStoryClick(
                            index,
                            relatedUuids,
                            host.context,
                            additionalTrackingParams
                        )
                    }
                }
            }
        }
    }
}
