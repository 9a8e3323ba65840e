/*
 * Holds the payload of a related-stories event; position -1, a null item and empty collections
 * stand for values the sender left out.
 */
package com.valsatec.android.module.relatedstories.events

import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStoryContent

data class RelatedStoriesModuleEventData(
        val position: Int = -1,
        val content: RelatedStoryContent? = null,
        val relatedStories: List<RelatedStoryContent> = listOf(),
        val additionalTrackingParams: HashMap<String, String> = HashMap()
)
