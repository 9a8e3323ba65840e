/*
 * Holds one related story's display data as an immutable value. Because the constructor is
 * internal, code outside the module goes through the nested builder. The builder collects fields
 * through chained setters in any order, and build copies them into a new instance. Only uuid and
 * type are required: build throws IllegalArgumentException when either is missing. Every other
 * field keeps its default until set.
 */
package com.valsatec.android.module.relatedstories.ui.viewmodel

import com.valsatec.android.module.relatedstories.ui.enums.RelatedStoryType

data class RelatedStoryContent internal constructor(
        val uuid: String,
        val type: RelatedStoryType,
        val title: String?,
        val summary: String?,
        val image: RelatedStoryImage? = null,
        val ampLink: String? = null,
        val link: String?,
        val publisher: String?,
        val publisherImageUrl: String? = null,
        val publisherDarkImageUrl: String? = null,
        val publishedAt: Long = 0L,
        val videoUuid: String?,
        val videoRequestId: String? = null,
        val stockSymbols: String = "",
        val requestId: String = "",
        val publisherId: String? = null
) {
    /**
     * Each setter changes this builder and returns it, so a reused builder carries earlier
     * settings into later build calls.
     */
    class Builder {
        private var uuid: String? = null
        private var type: RelatedStoryType? = null
        private var title: String? = null
        private var ampLink: String? = null
        private var link: String? = null
        private var summary: String? = null
        private var publisher: String? = null
        private var publishedAt: Long = 0L
        private var videoUuid: String? = null
        private var image: RelatedStoryImage? = null
        private var videoRequestId: String? = null
        private var publisherImageUrl: String? = null
        private var publisherDarkImageUrl: String? = null
        private var stockSymbols: String = ""
        private var requestId: String = ""
        private var publisherId: String? = null

        fun uuid(uuid: String) = apply { this.uuid = uuid }

        fun type(type: RelatedStoryType) = apply { this.type = type }

        fun title(title: String) = apply { this.title = title }

        fun ampLink(shareLink: String) = apply { this.ampLink = shareLink }

        fun link(link: String) = apply { this.link = link }

        fun summary(summary: String) = apply { this.summary = summary }

        fun publishedAt(publishedAt: Long) = apply { this.publishedAt = publishedAt }

        @JvmOverloads
        fun publisherInfo(
                publisher: String,
                publisherImageUrl: String? = null,
                publisherDarkImageUrl: String? = null,
                publisherId: String? = null
        ) = apply {
            this.publisher = publisher
            this.publisherDarkImageUrl = publisherDarkImageUrl
            this.publisherImageUrl = publisherImageUrl
            this.publisherId = publisherId
        }

        fun image(image: RelatedStoryImage?) = apply { this.image = image }

        fun videoUuid(videoUuid: String) = apply { this.videoUuid = videoUuid }

        fun videoRequestId(videoRequestId: String) = apply { this.videoRequestId = videoRequestId }

        fun stockSymbols(stockSymbols: String) = apply { this.stockSymbols = stockSymbols }
        fun requestId(requestId: String) = apply { this.requestId = requestId }

        fun build(): RelatedStoryContent {
            // Null and blank uuids fail with the same message: for example "  " fails isNotBlank
            // and throws, while an unset uuid falls through to the elvis and throws.
            val theUuid: String = uuid?.let {
                if (it.isNotBlank())
                    return@let it
                else throw IllegalArgumentException("uuid must be set!")
            } ?: throw IllegalArgumentException("uuid must be set!")
            val theType = type ?: throw IllegalArgumentException("type must be set!")

            // Arguments are positional and mostly Strings, so their order must track the
            // constructor's parameter list exactly, because a swap would still compile.
            return RelatedStoryContent(theUuid, theType, title, summary, image, ampLink, link, publisher,
                    publisherImageUrl, publisherDarkImageUrl, publishedAt, videoUuid, videoRequestId, stockSymbols, requestId, publisherId)
        }
    }
}
