/*
 * Describes which conversation to open and how it is shown. It can only be made through Builder,
 * because the constructor is private. Builder starts with empty strings, a TrackingConfig built
 * with no values set, and null for every optional field. So build() works even when nothing was
 * set.
 */
package com.yahoo.android.comments.api.config

import com.yahoo.android.comments.api.enums.ReadOnlyMode
import com.yahoo.android.comments.api.enums.SortType

/** What to open: the conversation of one article, and how. */
class LaunchConfig private constructor(
    val conversationId: String,
    val contentUrl: String,
    val section: String,
    val trackingConfig: TrackingConfig,
    val readOnlyMode: ReadOnlyMode?,
    val readOnlyModeMessage: String?,
    val conversationTitle: String?,
    val sortType: SortType?
) {
    /**
     * Each setter returns the same Builder through apply, so calls chain. A setter called twice
     * keeps the last value.
     */
    class Builder {
        private var conversationId = ""
        private var contentUrl = ""
        private var section = ""
        private var trackingConfig = TrackingConfig.Builder().build()
        private var readOnlyMode: ReadOnlyMode? = null
        private var readOnlyModeMessage: String? = null
        private var conversationTitle: String? = null
        private var sortType: SortType? = null

        fun conversationId(conversationId: String) = apply { this.conversationId = conversationId }
        /**
         * A null content url is stored as an empty string, so a built config's contentUrl is never
         * null.
         */
        fun contentUrl(contentUrl: String?) = apply { this.contentUrl = contentUrl.orEmpty() }
        fun section(section: String) = apply { this.section = section }
        fun trackingConfig(trackingConfig: TrackingConfig) = apply { this.trackingConfig = trackingConfig }
        fun readOnlyMode(readOnlyMode: ReadOnlyMode?) = apply { this.readOnlyMode = readOnlyMode }
        fun readOnlyModeMessage(message: String?) = apply { this.readOnlyModeMessage = message }
        fun conversationTitle(title: String?) = apply { this.conversationTitle = title }
        fun sortType(sortType: SortType?) = apply { this.sortType = sortType }
        /**
         * Copies the values the builder holds at this moment. Changing or reusing the builder
         * afterwards does not affect configs already built, since all their fields are vals.
         */
        fun build() = LaunchConfig(
            conversationId, contentUrl, section, trackingConfig, readOnlyMode, readOnlyModeMessage, conversationTitle, sortType
        )
    }
}
