package com.valsatec.article.ui.slideshow.utils

/** First load of a slideshow, or a following page. */
enum class PaginationHelperCallType { ORIGINAL_CALL, PAGINATION_CALL }
