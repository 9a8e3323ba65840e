/*
 * Lists the article kinds STORY, VIDEO, SLIDE_SHOW, WEBPAGE and OFFNET.
 */
package com.valsatec.article.ui.enums

enum class ArticleType {
    STORY,
    VIDEO,
    SLIDE_SHOW,
    WEBPAGE,
    OFFNET
}
