/*
 * Extensions on ArticleContent that derive app-side values from its type and fields: bookmark
 * category, comment support, follow id and Canvass comment-stream params.
 */
package com.yahoo.mobile.client.android.newsabu.content

import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.mobile.client.android.abu.common.comments.CanvassManager
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType

fun ArticleContent.createCanvassParams(): CanvassParams {
    return CanvassManager.createStreamPageParams(uuid, link, "yahoo_content")
}

/**
 * Offnet and webpage content has no bookmark category and yields null; the exhaustive when forces
 * a branch for any new ArticleType.
 */
val ArticleContent.bookmarkType: BookmarkType?
    get() = when (type) {
        ArticleType.STORY -> BookmarkType.ARTICLE
        ArticleType.VIDEO -> BookmarkType.VIDEO
        ArticleType.SLIDE_SHOW -> BookmarkType.SLIDESHOW
        ArticleType.OFFNET, ArticleType.WEBPAGE -> null
    }

val ArticleContent.followItemId: String?
    get() {
        val publisherId = publisherId

        // A null, empty or whitespace-only id such as " " gives null, so callers never get a blank
        // follow id.
        if (publisherId.isNullOrBlank()) {
            return null
        }

        return publisherId
    }

/**
 * The supported types are exactly those with a non-null bookmarkType.
 */
fun ArticleContent.isCommentSupported(): Boolean {
    return listOf(
        ArticleType.STORY,
        ArticleType.VIDEO,
        ArticleType.SLIDE_SHOW
    ).contains(type)
}
