package com.valsatec.article.ui.config

/** A host-defined engagement bar button, shown on the left or right side. */
data class EngagementBarCustomItem(
    val id: String,
    val enabled: Boolean,
    val leftAligned: Boolean,
    val contentDescription: String?
)
