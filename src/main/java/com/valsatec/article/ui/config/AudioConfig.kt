package com.valsatec.article.ui.config

/** The article's audio player section. */
data class AudioConfig(
    val enabled: Boolean = false,
    val experienceName: String = "article-audio"
)
