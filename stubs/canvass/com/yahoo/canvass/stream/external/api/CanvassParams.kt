// Stand-in for the Canvass comments SDK (not served by any registry): what a comment stream shows.
package com.yahoo.canvass.stream.external.api

import com.yahoo.canvass.stream.ui.view.enums.CanvassInputType
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.widget.carousel.external.api.CarouselListener

class CanvassParams private constructor(b: Builder) {
    val contextId: String? = b.contextId
    val contextUrl: String? = b.contextUrl
    val namespace: String? = b.namespace
    val displayTitle: String? = b.displayTitle
    val region: String? = b.region
    val lang: String? = b.lang
    val sortType: SortType = b.sortType
    val canvassInputType: List<CanvassInputType> = b.canvassInputType
    val customGuidelinesText: CharSequence? = b.customGuidelinesText
    val carouselItemLimit: Int = b.carouselItemLimit
    val enableCarouselViewAll: Boolean = b.enableCarouselViewAll
    val carouselListener: CarouselListener? = b.carouselListener
    val unionWithTags: List<String> = b.unionWithTags
    val intersectionWithTags: List<String> = b.intersectionWithTags
    var selectedTags: List<String> = b.intersectionWithTags
    var openWebMigrationNoticeClickListener: OpenWebMigrationNoticeClickListener? = b.openWebMigrationNoticeClickListener
    val canvassShareContent: CanvassShareContent? = b.canvassShareContent
    val customShareSheetAction: CustomShareSheetAction? = b.customShareSheetAction
    val trendingTagsListener: TrendingTagsListener? = b.trendingTagsListener

    class Builder {
        internal var contextId: String? = null
        internal var contextUrl: String? = null
        internal var namespace: String? = null
        internal var displayTitle: String? = null
        internal var region: String? = null
        internal var lang: String? = null
        internal var sortType = SortType.POPULAR
        internal var canvassInputType: List<CanvassInputType> = listOf(CanvassInputType.TEXT)
        internal var customGuidelinesText: CharSequence? = null
        internal var carouselItemLimit = 0
        internal var enableCarouselViewAll = false
        internal var carouselListener: CarouselListener? = null
        internal var unionWithTags: List<String> = emptyList()
        internal var intersectionWithTags: List<String> = emptyList()
        internal var openWebMigrationNoticeClickListener: OpenWebMigrationNoticeClickListener? = null
        internal var canvassShareContent: CanvassShareContent? = null
        internal var customShareSheetAction: CustomShareSheetAction? = null
        internal var trendingTagsListener: TrendingTagsListener? = null

        fun contextId(value: String?) = apply { contextId = value }
        fun contextUrl(value: String?) = apply { contextUrl = value }
        fun namespace(value: String?) = apply { namespace = value }
        fun displayTitle(value: String?) = apply { displayTitle = value }
        fun region(value: String?) = apply { region = value }
        fun lang(value: String?) = apply { lang = value }
        fun sortType(value: SortType) = apply { sortType = value }
        fun canvassInputType(value: List<CanvassInputType>) = apply { canvassInputType = value }
        fun customGuidelinesText(value: CharSequence?) = apply { customGuidelinesText = value }
        fun carouselItemLimit(value: Int) = apply { carouselItemLimit = value }
        fun enableCarouselViewAll(value: Boolean) = apply { enableCarouselViewAll = value }
        fun carouselListener(value: CarouselListener?) = apply { carouselListener = value }
        fun unionWithTags(value: List<String>) = apply { unionWithTags = value }
        fun intersectionWithTags(value: List<String>) = apply { intersectionWithTags = value }
        fun openWebMigrationNoticeClickListener(value: OpenWebMigrationNoticeClickListener?) = apply { openWebMigrationNoticeClickListener = value }
        fun canvassShareContent(value: CanvassShareContent?) = apply { canvassShareContent = value }
        fun customShareSheetAction(value: CustomShareSheetAction?) = apply { customShareSheetAction = value }
        fun trendingTagsListener(value: TrendingTagsListener?) = apply { trendingTagsListener = value }
        fun build() = CanvassParams(this)
    }
}
