/*
 * Holds one related-stories item as Gson parses it from JSON, with @SerializedName keys mapping
 * the payload onto data classes nested under Content. Gson sets fields by reflection, so a JSON
 * null can land in a property Kotlin declares non-null. validateData, run on a parsed item, fills
 * those gaps along the author, body, provider, link and finance paths with empty default objects.
 * Only the body subtree and the image, resolution, reading-time and summary types implement
 * Parcelable, so only those can go into an Android Bundle or Intent by themselves.
 */
package com.valsatec.android.module.relatedstories.core.datamodel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlin.jvm.Transient

data class NCPItem(
    @SerializedName("content")
    val content: Content = Content(),
    @SerializedName("contentType")
    val contentType: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName("type")
    val type: String = "",
    @Transient
    var requestId: String = ""
) {

    /**
     * Walks each path from parent to child and swaps any null link for a new default instance.
     * Order matters: a child such as author.image is only checked after author has been filled, so
     * the access cannot throw. Properties outside these paths, such as thumbnail, canvass,
     * readingMeta or nativeModules, keep whatever the parser stored.
     */
    fun validateData() {
        // Kotlin types say author cannot be null, but a reflective JSON read can still store null
        // here, so the check runs at runtime.
        if (content.author == null)
            content.author = Content.Author()
        if (content.author.image == null)
            content.author.image = Content.Image()
        if (content.body == null)
            content.body = Content.CaasContent()
        // For body {"markup":"x","data":null}, body is kept with its markup and bodyData becomes
        // BodyData(). Its default partnerData, videoEnrichment and cover are already set, so the
        // next checks pass.
        if (content.body.bodyData == null)
            content.body.bodyData = Content.BodyData()
        if (content.body.bodyData.partnerData == null)
            content.body.bodyData.partnerData = Content.PartnerData()
        if (content.body.bodyData.partnerData.videoEnrichment == null)
            content.body.bodyData.partnerData.videoEnrichment = Content.VideoEnrichment()
        if (content.body.bodyData.partnerData.cover == null)
            content.body.bodyData.partnerData.cover = Content.CoverData()
        if (content.body.bodyData.partnerData.cover.image == null)
            content.body.bodyData.partnerData.cover.image = Content.Image()
        // canonicalUrl and clickThroughUrl are declared nullable but are still filled here, so
        // after this call readers can treat them as present.
        if (content.canonicalUrl == null)
            content.canonicalUrl = Content.CanonicalUrl()
        if (content.clickThroughUrl == null)
            content.clickThroughUrl = Content.ClickThroughUrl()
        if (content.provider == null)
            content.provider = Content.Provider()
        if (content.provider.lightLogo == null)
            content.provider.lightLogo = Content.Image()
        if (content.provider.darkLogo == null)
            content.provider.darkLogo = Content.Image()
        // The safe call covers two cases, a null financeContent and a non-null one whose
        // stockTickers is null. Either way the whole FinanceContent is replaced with an empty
        // ticker list.
        if (content.financeContent?.stockTickers == null) {
            content.financeContent = Content.FinanceContent(listOf())
        }
    }

    /**
     * Content is not Parcelable, so a whole item cannot go into a Bundle. Every parameter has a
     * default, so Kotlin also emits a no-argument constructor. Keys missing from the JSON
     * therefore keep these defaults, for example isHosted stays true and commentsAllowed false.
     */
    data class Content(
        @SerializedName("ampUrl")
        val ampUrl: String? = "",
        @SerializedName("author")
        var author: Author = Author(),
        @SerializedName("structuredSummary")
        var structuredSummary: StructuredSummary = StructuredSummary(),
        @SerializedName("body")
        var body: CaasContent = CaasContent(),
        @SerializedName("canonicalUrl")
        var canonicalUrl: CanonicalUrl? = CanonicalUrl(),
        @SerializedName("clickThroughUrl")
        var clickThroughUrl: ClickThroughUrl? = ClickThroughUrl(),
        @SerializedName("canvass")
        var canvass: Canvass = Canvass(),
        @SerializedName("commentsAllowed")
        val commentsAllowed: Boolean = false,
        @SerializedName("contentType")
        val contentType: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("id")
        val id: String = "",
        @SerializedName("provider")
        var provider: Provider = Provider(),
        @SerializedName("providerContentUrl")
        val providerContentUrl: String? = "",
        @SerializedName("pubDate")
        val pubDate: String = "",
        @SerializedName("readingMeta")
        var readingMeta: ReadingTime = ReadingTime(),
        @SerializedName("relatedPhotos")
        var relatedPhotos: List<RelatedPhoto> = listOf(),
        @SerializedName("summary")
        val summary: String = "",
        @SerializedName("tags")
        val tags: List<String> = listOf(),
        @SerializedName("thumbnail")
        val thumbnail: Image = Image(),
        @SerializedName("title")
        val title: String = "",
        @SerializedName("finance")
        var financeContent: FinanceContent = FinanceContent(),
        @SerializedName("isHosted")
        val isHosted: Boolean = true,
        @SerializedName("editorialTags")
        val editorialTags: List<String> = listOf(),
        @SerializedName("displayTime")
        val displayTime: String = ""
    ) {
        // The properties are var so validateData, or later code, can assign them in place, for
        // example replacing a null image.
        data class Author(
            @SerializedName("byline")
            var byline: String = "",
            @SerializedName("displayName")
            var displayName: String = "",
            @SerializedName("description")
            var description: String = "",
            @SerializedName("facebookId")
            var facebookId: String = "",
           @SerializedName("image")
            var image: Image = Image()
        )

        data class StructuredSummary(
           @SerializedName("summaries")
           var summaries: List<SummaryContent> = listOf(),
           @SerializedName("source")
           var source: String = ""
        )

        data class CanonicalUrl(
            @SerializedName("lang")
            val lang: String = "",
            @SerializedName("region")
            val region: String = "",
            @SerializedName("site")
            val site: String = "",
            @SerializedName("url")
            val url: String = ""
        )

        // @Parcelize generates the Parcel code for every property, so each type reachable from
        // here must stay Parcelable. That covers BodyData, PartnerData, VideoEnrichment,
        // CoverData, NativeModule, NativeModuleData, Image and Resolution.
        @Parcelize
        data class CaasContent(
            @SerializedName("markup")
            var markup: String = "",
            @SerializedName("data")
            var bodyData: BodyData = BodyData()
        ) : Parcelable

        @Parcelize
        data class BodyData(
            @SerializedName("partnerData")
            var partnerData: PartnerData = PartnerData()
        ) : Parcelable

        // The JSON key video_enrichment differs in case style from the property name.
        // nativeModules defaults to null, and validateData does not replace it, so readers must
        // handle null.
        @Parcelize
        data class PartnerData(
            @SerializedName("video_enrichment")
            var videoEnrichment: VideoEnrichment = VideoEnrichment(),
            @SerializedName("nativeModules")
            val nativeModules: List<NativeModule>? = null,
            @SerializedName("cover")
            var cover: CoverData = CoverData(),
            @SerializedName("url")
            var url: String = ""
        ) : Parcelable

        @Parcelize
        data class VideoEnrichment(
            @SerializedName("uuid")
            val uuid: String = ""
        ) : Parcelable

        @Parcelize
        data class CoverData(
            @SerializedName("image")
            var image: Image = Image()
        ) : Parcelable

        // Every field is nullable with a null default, so a module object with missing keys parses
        // without error.
        @Parcelize
        data class NativeModule(
            @SerializedName("data")
            val moduleData: NativeModuleData? = null,
            @SerializedName("id")
            val moduleId: String? = null,
            @SerializedName("type")
            val moduleType: String? = null
        ) : Parcelable

        @Parcelize
        data class NativeModuleData(
            @SerializedName("id")
            val id: String? = null
        ) : Parcelable

        // The JSON key wpm200 maps onto readingSeconds. A missing key gives 0.
        @Parcelize
        data class ReadingTime(
            @SerializedName("wpm200")
            var readingSeconds: Int = 0
        ) : Parcelable

        data class Canvass(
            @SerializedName("contextId")
            val contextId: String = "",
            @SerializedName("count")
            val count: Int = 0
        )

        data class Provider(
            @SerializedName("displayName")
            val displayName: String = "",
            @SerializedName("id")
            val id: String = "",
            @SerializedName("lightLogo")
            var lightLogo: Image = Image(),
            @SerializedName("darkLogo")
            var darkLogo: Image = Image(),
            @SerializedName("url")
            val url: String = ""
        )

        // Image is shared by author, cover, provider logos and thumbnail. It is Parcelable, so its
        // resolutions list also needs Resolution to be Parcelable.
        @Parcelize
        data class Image(
            @SerializedName("altText")
            var altText: String = "",
            @SerializedName("originalHeight")
            val originalHeight: Int = 0,
            @SerializedName("originalUrl")
            var originalUrl: String = "",
            @SerializedName("originalWidth")
            val originalWidth: Int = 0,
            @SerializedName("resolutions")
            var resolutions: List<Resolution> = listOf()
        ) : Parcelable

        // RelatedPhoto is not Parcelable, unlike Image, even though it holds Resolution entries.
        data class RelatedPhoto(
            @SerializedName("caption")
            val caption: String = "",
            @SerializedName("id")
            val id: String = "",
            @SerializedName("originalHeight")
            val originalHeight: Int = 0,
            @SerializedName("originalUrl")
            val originalUrl: String = "",
            @SerializedName("originalWidth")
            val originalWidth: Int = 0,
            @SerializedName("resolutions")
            val resolutions: List<Resolution> = listOf(),
            @SerializedName("type")
            val type: String = ""
        )

        @Parcelize
        data class Resolution(
            @SerializedName("height")
            val height: Int = 0,
            @SerializedName("tag")
            val tag: String = "",
            @SerializedName("url")
            val url: String = "",
            @SerializedName("width")
            val width: Int = 0
        ) : Parcelable

        @Parcelize
        data class SummaryContent(
            @SerializedName("type")
            val type: String = "",
            @SerializedName("value")
            val value: String = ""
        ) : Parcelable

        data class ClickThroughUrl(
            @SerializedName("lang")
            val lang: String = "",
            @SerializedName("region")
            val region: String = "",
            @SerializedName("site")
            val site: String = "",
            @SerializedName("url")
            val url: String = ""
        )

        // Maps the JSON key finance. validateData guarantees an empty rather than null
        // stockTickers list for the item it runs on.
        data class FinanceContent(
            @SerializedName("stockTickers")
            var stockTickers: List<StockTicker> = listOf()
        )

        data class StockTicker(
            @SerializedName("symbol")
            var symbol: String = ""
        )
    }
}
