package com.valsatec.article.ui.viewmodel

/** One ad slot of an article: the module that fills it and its ad unit, position and location. */
data class SlotInfo(
    val articleModule: String? = null,
    val adUnitName: String? = null,
    val adPosition: String? = null,
    val adLocation: String? = null
)
