/*
 * Models every row type of the news tab stream as a subclass of one sealed class. Each subclass
 * gets its view type from its place in VIEW_TYPE_CLASSES, and getClazzFromViewType maps a view
 * type back to its class. Row identity for diffing comes from ItemComparator where a class
 * implements it. Widget data is attached afterwards through appendWidgetData. Native ad data
 * becomes a single-ad or carousel row through toStreamAdapterItem.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter.model

import android.text.SpannableString
import com.flurry.android.internal.YahooNativeAdUnit
import com.google.android.gms.ads.AdView
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.yahoo.mobile.client.android.abu.common.ad.YahooNativeAdUiData
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.ncp.model.getUrlByTag
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsStoryCardData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsVideoCardData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmAdCardData
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsYmCarouselAdCardData
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab

/**
 * One ad becomes a single ad item, several become a carousel; no units give no item.
 */
fun YahooNativeAdUiData.toStreamAdapterItem(): StreamAdapterItem? = when {
    // An empty list gives no row. Three units give one carousel holding all three, and one unit
    // gives a single ad.
    adUnits.isEmpty() -> null
    adUnits.size > 1 -> StreamAdapterItem.YmCarouselAd(adUnits)
    else -> StreamAdapterItem.YmSingleAd(adUnits.first())
}

/**
 * A row of the news tab stream. The widget data (id, position, presentation style, request id)
 * is attached after parsing and is not part of an item's equality.
 */
sealed class StreamAdapterItem {

    /**
     * These live in the base class body, not in a data class constructor, so generated equals and
     * hashCode skip them. They change only through appendWidgetData.
     */
    var widgetId: String? = null
        private set
    var widgetIndex: Int? = null
        private set
    var widgetPresentationStyle: NewsTab.Widget.PresentationStyle? = null
        private set
    /** Request id of the response the item came from, for logging. */
    var rid: String? = null
        private set
    /**
     * Unlike the fields above, this can be set from outside, and appendWidgetData never touches
     * it.
     */
    var expId: String? = null

    /** Each item class has its own view type; see [getClazzFromViewType]. */
    val viewType: Int
        get() = VIEW_TYPE_CLASSES.indexOf(javaClass)

    /**
     * The first three fields are always overwritten, with null if null is passed. rid is kept when
     * logRpid is null, so a later call without it keeps the earlier request id.
     */
    fun appendWidgetData(
        widgetId: String?,
        widgetIndex: Int?,
        presentationStyle: NewsTab.Widget.PresentationStyle?,
        logRpid: String? = null
    ) {
        this.widgetId = widgetId
        this.widgetIndex = widgetIndex
        this.widgetPresentationStyle = presentationStyle
        if (logRpid != null) {
            this.rid = logRpid
        }
    }

    /**
     * Items implementing this decide by themselves whether they are the same row as another item.
     */
    interface ItemComparator {
        /**
         * The default never matches, so a class that does not override it is never the same row as
         * another item.
         */
        fun areItemsTheSame(other: StreamAdapterItem): Boolean = false
    }

    data class WidgetHeader(val title: String, val moreLink: String?) : StreamAdapterItem()

    /**
     * Not a stream row itself: it sits in a TabNtk's list and feeds the article pager. Both id and
     * articleUUID are contentId, and url is clickThroughUrl.
     */
    data class NtkItem(
        val imageId: String,
        val imageUrl: String?,
        val title: SpannableString,
        val clickThroughUrl: String,
        val dataProviderWithCommentNum: String,
        override val isVideo: Boolean,
        val type: String,
        val contentId: String,
        val resultType: String,
        val isHosted: Boolean = true
    ) : NewsArticlePagerSupportedData {
        val id: String
            get() = contentId
        val url: String
            get() = clickThroughUrl
        override val articleUUID: String
            get() = contentId
        /**
         * toString gives the plain text of the title without its spans.
         */
        override val articleTitle: String
            get() = title.toString()
    }

    data class TabNtk(val items: List<NtkItem>) : StreamAdapterItem(), ItemComparator {
        /**
         * Matches any other TabNtk whatever its items, so a stream is treated as holding one NTK
         * row.
         */
        override fun areItemsTheSame(other: StreamAdapterItem): Boolean = other is TabNtk
    }

    /**
     * Like TabNtk, any two BreakingNews rows count as the same row.
     */
    data class BreakingNews(val items: List<Item>) : StreamAdapterItem(), ItemComparator {

        override fun areItemsTheSame(other: StreamAdapterItem): Boolean = other is BreakingNews

        /**
         * fieldValue is the lowercase string form of each level.
         */
        enum class Severity(val fieldValue: String) {
            Normal("normal"),
            High("high"),
            Critical("critical")
        }

        /**
         * isVideo and isPlaceHolder default to false.
         */
        data class Item(
            val id: String,
            val label: String,
            val title: String,
            val linkUrl: String,
            val severity: Severity,
            override val isVideo: Boolean = false,
            val isPlaceHolder: Boolean = false
        ) : NewsArticlePagerSupportedData {
            override val articleUUID: String
                get() = id
            override val articleTitle: String
                get() = title

            /** Form of the placement lists: uuid, publisher and target url. */
            constructor(
                uuid: String,
                publisher: String,
                title: String,
                targetUrl: String,
                isPlaceHolder: Boolean,
                severity: Severity
            ) : this(uuid, publisher, title, targetUrl, severity, false, isPlaceHolder)
        }
    }

    /** A web block shown inside the stream; [url] is the page it shows. */
    data class EmbedBlock(val url: String) : StreamAdapterItem()

    /**
     * Without ItemComparator, this row has no identity check of its own.
     */
    data class Shortcuts(val items: List<Item>) : StreamAdapterItem() {
        data class Item(val title: String, val linkUrl: String)
    }

    /**
     * All overrides are computed once at construction from streamContent. A null provider becomes
     * "" and a null comment count becomes 0.
     */
    data class StoryItem(val streamContent: StreamContent) : StreamAdapterItem(), ItemComparator,
        NewsStoryCardData, NewsListData, NewsArticlePagerSupportedData {
        override val id = streamContent.id
        override val title = streamContent.title
        override val provider = streamContent.provider ?: ""
        override val commentCount = streamContent.commentCount ?: 0
        override val isVideo = false
        /**
         * The card uses the 670x376 rendition and the list uses 276x276; a missing thumbnail gives
         * null for both.
         */
        override val thumbnailUrl = streamContent.thumbnail?.getUrlByTag("670x376")
        override val listThumbnailUrl = streamContent.thumbnail?.getUrlByTag("276x276")
        override val description = streamContent.summary
        override val contentType = streamContent.contentType
        override val articleUUID: String = streamContent.id
        override val articleTitle: String = title

        /**
         * The safe cast gives null for any other row type, so only a StoryItem with the same
         * content id matches.
         */
        override fun areItemsTheSame(other: StreamAdapterItem): Boolean =
            streamContent.id == (other as? StoryItem)?.streamContent?.id
    }

    /**
     * Unlike StoryItem, this has only the list thumbnail, and isVideo is always true.
     */
    data class VideoItem(val streamContent: StreamContent, override val video: Video) : StreamAdapterItem(),
        ItemComparator, NewsVideoCardData, NewsListData, NewsArticlePagerSupportedData {
        override val id = streamContent.id
        override val title = streamContent.title
        override val provider = streamContent.provider ?: ""
        override val commentCount = streamContent.commentCount ?: 0
        override val listThumbnailUrl = streamContent.thumbnail?.getUrlByTag("276x276")
        override val description = streamContent.summary
        override val contentType = streamContent.contentType
        override val articleUUID: String = streamContent.id
        override val isVideo: Boolean = true
        override val articleTitle: String = title

        /**
         * Matched by content id, the same way as StoryItem, but only against another VideoItem.
         */
        override fun areItemsTheSame(other: StreamAdapterItem): Boolean =
            streamContent.id == (other as? VideoItem)?.streamContent?.id
    }

    data class SMAd(val placement: SMAdPlacement) : StreamAdapterItem()

    data class AdMobBannerAd(val adView: AdView) : StreamAdapterItem()

    data class YmSingleAd(override val ad: YahooNativeAdUnit) : StreamAdapterItem(), ItemComparator,
        NewsYmAdCardData {
        /**
         * Matched by the ad unit's id, not by the whole unit.
         */
        override fun areItemsTheSame(other: StreamAdapterItem): Boolean =
            ad.id == (other as? YmSingleAd)?.ad?.id
    }

    data class YmCarouselAd(override val ads: List<YahooNativeAdUnit>) : StreamAdapterItem(), ItemComparator,
        NewsYmCarouselAdCardData {
        /**
         * Order matters: ids [a, b] match [a, b] but not [b, a] or [a].
         */
        override fun areItemsTheSame(other: StreamAdapterItem): Boolean =
            ads.map { it.id } == (other as? YmCarouselAd)?.ads?.map { it.id }
    }

    /** A Taboola slot; [adIndex] is the slot's place among the stream's ads. */
    data class TaboolaAd(val adIndex: Int) : StreamAdapterItem(), ItemComparator {
        /**
         * Data class equality, so two slots are the same row only when their adIndex is equal.
         */
        override fun areItemsTheSame(other: StreamAdapterItem): Boolean = this == other
    }

    /** The loading row after the last page while more can be loaded. */
    object Loader : StreamAdapterItem()

    /** The loading row shown before the first page arrives. */
    object InitLoader : StreamAdapterItem()

    companion object {
        /**
         * The list order defines the ints: WidgetHeader is 0, StoryItem 5, and InitLoader 13.
         * Moving an entry renumbers every entry after it. A class missing from the list gets -1
         * from indexOf.
         */
        private val VIEW_TYPE_CLASSES: List<Class<out StreamAdapterItem>> = listOf(
            WidgetHeader::class.java,
            TabNtk::class.java,
            BreakingNews::class.java,
            EmbedBlock::class.java,
            Shortcuts::class.java,
            StoryItem::class.java,
            VideoItem::class.java,
            SMAd::class.java,
            AdMobBannerAd::class.java,
            YmSingleAd::class.java,
            YmCarouselAd::class.java,
            TaboolaAd::class.java,
            Loader::class.java,
            InitLoader::class.java,
        )

        /**
         * getOrNull gives null outside 0..13, for example for -1 or 14.
         */
        @JvmStatic
        fun getClazzFromViewType(viewType: Int): Class<out StreamAdapterItem>? = VIEW_TYPE_CLASSES.getOrNull(viewType)
    }
}
