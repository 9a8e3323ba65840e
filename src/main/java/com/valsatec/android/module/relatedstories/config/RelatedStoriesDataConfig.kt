/*
 * Bundles data and settings for related stories: identifiers, a preset story list, module
 * settings, cookie header text and ad metadata. A chainable Builder starts each field at the same
 * default as the constructor.
 */
package com.valsatec.android.module.relatedstories.config

import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStoryContent
import org.json.JSONObject

data class RelatedStoriesDataConfig(
    val uuid: String? = null,
    val listUUIDToDedup: String? = null,
    val relatedStories: List<RelatedStoryContent> = listOf(),
    val relatedStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig(),
    val cookieHeaderData: String? = null,
    val adMeta: JSONObject? = null
) {
    class Builder {
        private var uuid: String? = null
        private var listUUIDToDedup: String? = null
        private var relatedStories: List<RelatedStoryContent> = listOf()
        /**
         * A plain RelatedStoriesConfig() here takes the data class defaults, so enabled stays
         * false unless a config built with RelatedStoriesConfig.Builder is passed in.
         */
        private var relatedStoriesConfig: RelatedStoriesConfig =
            RelatedStoriesConfig()
        private var cookieHeaderData: String? = null
        private var adMeta: JSONObject? = null

        fun uuid(uuid: String) = apply { this.uuid = uuid }
        fun listUUIDToDedup(listUUIDToDedup: String) = apply { this.listUUIDToDedup = listUUIDToDedup }
        fun relatedStories(relatedStories: List<RelatedStoryContent>) =
            apply { this.relatedStories = relatedStories }

        fun relatedStoriesConfig(relatedStoriesConfig: RelatedStoriesConfig) =
            apply { this.relatedStoriesConfig = relatedStoriesConfig }

        /**
         * Unlike the other setters, this one accepts null, so a value set earlier can be cleared.
         * Once uuid, listUUIDToDedup or adMeta is set, the Builder cannot return it to null.
         */
        fun cookieHeaderData(cookieHeaderData: String?) = apply { this.cookieHeaderData = cookieHeaderData }
        fun adMeta(adMeta: JSONObject) = apply { this.adMeta = adMeta }

        fun build() = RelatedStoriesDataConfig(
            uuid,
            listUUIDToDedup,
            relatedStories,
            relatedStoriesConfig,
            cookieHeaderData,
            adMeta
        )
    }
}
