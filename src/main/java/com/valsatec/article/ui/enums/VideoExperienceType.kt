package com.valsatec.article.ui.enums

/** How an article's video plays: inline in the article, in a lightbox, or handled by the app. */
enum class VideoExperienceType {
    INLINE,
    LIGHT_BOX,
    CUSTOM
}
