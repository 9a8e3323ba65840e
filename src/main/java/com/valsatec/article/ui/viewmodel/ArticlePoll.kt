/*
 * Holds a poll identifier, which defaults to an empty string.
 */
package com.valsatec.article.ui.viewmodel

data class ArticlePoll (
    val id : String = ""
)
