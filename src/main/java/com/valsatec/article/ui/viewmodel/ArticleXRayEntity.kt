package com.valsatec.article.ui.viewmodel

/** An entity (person, place, topic) that the X-Ray section lists for an article. */
data class ArticleXRayEntity(val id: String)
