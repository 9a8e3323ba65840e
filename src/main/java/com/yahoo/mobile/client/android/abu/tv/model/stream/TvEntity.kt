/*
 * Models one stream item whose behavior depends on the string in type, matched against the
 * companion's constants. Only id and entityId are fixed; other properties are mutable, so the
 * predicates reflect type whenever called.
 */
package com.yahoo.mobile.client.android.abu.tv.model.stream

import com.yahoo.mobile.client.android.ratingview.model.RatingState

class TvEntity(
    val id: String,
    val entityId: String?,
    var host: TvEntityHost? = null,
    var type: String? = null,
    var source: String? = null,
    var createTime: Long = 0L,
    var canvassInfo: CanvassInfo? = null,
    var message: String? = null,
    var data: Any? = null,
    var link: String? = null,
    var ratingState: RatingState? = null
) {
    companion object {
        const val TYPE_CHANNEL = "tv-channel"
        const val TYPE_CA_VIDEO = "cavideo"
        const val TYPE_CA_STORY = "story"
        const val TYPE_CA_SLIDE_SHOW = "slideshow"
        const val TYPE_CA_PHOTO = "photo"
        const val TYPE_YOUCARD = "youcard"
        const val TYPE_VIDEOS = "videos"
        const val TYPE_LIVES = "lives"
        const val SOURCE_CA = "ca"
    }

    /**
     * Annotations are dropped at compile time, so nothing enforces that a value is one of the
     * constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.TYPE
    )
    annotation class Type

    @Retention(AnnotationRetention.SOURCE)
    annotation class Source

    fun canBeSaved(): Boolean {
        // Exact, case-sensitive match; null or "tv-channel" gives false.
        return TYPE_CA_VIDEO == type || TYPE_CA_STORY == type || TYPE_YOUCARD == type || TYPE_CA_SLIDE_SHOW == type || TYPE_CA_PHOTO == type
    }

    fun isVideoType(): Boolean {
        // "cavideo" is both saveable and a video; "lives" is a video but not saveable.
        return TYPE_CA_VIDEO == type || TYPE_VIDEOS == type || TYPE_LIVES == type
    }
}
