package com.valsatec.article.ui.enums

/** The engagement bar's configurable icons. */
enum class EngagementBarFlexItem {
    FONT_SIZE,
    SHARE,
    COPY_LINK,
    FACEBOOK,
    TWITTER,
    COMMENTS_ICON;

    /** The item's key in EngagementBarConfig.flexItemIcons, e.g. "font_size". */
    fun value(): String = name.lowercase()
}
