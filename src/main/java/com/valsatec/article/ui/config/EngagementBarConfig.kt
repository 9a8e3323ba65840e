/*
 * Immutable engagement bar settings whose defaults show the bar with copy link, font size and
 * share on, comment count off and at most four icons; the Builder copies the value on each call
 * and build returns the latest copy.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.enums.EngagementBarFlexItem
import com.valsatec.article.ui.interfaces.IArticleEngagementBarItemListener

/**
 * The engagement bar under the article: which buttons it shows and who hears about its custom items.
 */
data class EngagementBarConfig(
    val enabled: Boolean = true,
    val commentsCountEnabled: Boolean = false,
    val copyLinkEnabled: Boolean = true,
    val fontSizeFeatureEnabled: Boolean = true,
    val shareFeatureEnabled: Boolean = true,
    val showOnlyCommentsCount: Boolean = false,
    val engagementBarMaxIconCount: Int = 4,
    val flexItem: EngagementBarFlexItem? = null,
    val flexItemIcons: Map<String, Int>? = null,
    val engagementBarCustomItems: List<EngagementBarCustomItem>? = null,
    val engagementBarItemListener: IArticleEngagementBarItemListener? = null
) {
    /**
     * The Builder has no setters for enabled, font size, share, or the flex item and its icons, so
     * those keep the defaults above.
     */
    class Builder {
        private var config = EngagementBarConfig()

        fun commentsCountEnabled(enabled: Boolean) = apply { config = config.copy(commentsCountEnabled = enabled) }
        /**
         * The count is stored as given, with no range check here.
         */
        fun engagementBarMaxIconCount(count: Int) = apply { config = config.copy(engagementBarMaxIconCount = count) }
        fun copyLinkEnabled(enabled: Boolean) = apply { config = config.copy(copyLinkEnabled = enabled) }
        fun engagementBarShowOnlyCommentsCount(showOnly: Boolean) = apply { config = config.copy(showOnlyCommentsCount = showOnly) }
        /**
         * The list is kept by reference because copy is shallow, so later changes to a mutable
         * list show in the built config.
         */
        fun engagementBarCustomItems(items: List<EngagementBarCustomItem>) = apply { config = config.copy(engagementBarCustomItems = items) }
        fun engagementBarItemListener(listener: IArticleEngagementBarItemListener) = apply { config = config.copy(engagementBarItemListener = listener) }
        fun build() = config
    }
}
