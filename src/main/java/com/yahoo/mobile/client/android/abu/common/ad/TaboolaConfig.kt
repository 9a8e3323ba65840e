/*
 * Declares the ad units for the homepage, category, video and article pages, and turns four of
 * them into two lookups keyed by placement. getTaboolaAdUnitConfiguration builds a map of
 * SMAdUnitConfig, and getTaboolaAdUnitQueueConfig builds a list of (placement, request count)
 * pairs. Both cover the same units, the video stream plus the three article units, so the map keys
 * and queue entries match. The homepage, category and provider units are declared but not used by
 * either function.
 */
package com.yahoo.mobile.client.android.abu.common.ad

import com.quatador.mobile.ads.midemex.config.SMAdUnitConfig
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.app.isTW

object TaboolaConfig {
    const val TABOOLA_PUBLISHER_NAME = "yahootwhk-network"

    val TABOOLA_PAGETYPE_HOMEPAGE = "homepage"
    val TABOOLA_PAGETYPE_CATEGORY = "category"
    val TABOOLA_PAGETYPE_VIDEO = "video"
    val TABOOLA_PAGETYPE_ARTICLE = "article"

    /**
     * Arguments are mode, placement and page type, in that order; card units use the "large" modes
     * while list units use the plain ones.
     */
    val TABOOLA_HOMEPAGE_STREAM_CARD_UNIT =
        TaboolaAdUnit("stream-twhk-news-app-large-android-a", "taboola-stream-large-", TABOOLA_PAGETYPE_HOMEPAGE)
    val TABOOLA_HOMEPAGE_STREAM_LIST_UNIT =
        TaboolaAdUnit("stream-twhk-news-app-android-a", "taboola-stream-", TABOOLA_PAGETYPE_HOMEPAGE)

    val TABOOLA_CATEGORY_STREAM_CARD_UNIT =
        TaboolaAdUnit("stream-twhk-news-app-large-android-a", "taboola-stream-large-tab", TABOOLA_PAGETYPE_CATEGORY)
    val TABOOLA_CATEGORY_STREAM_LIST_UNIT =
        TaboolaAdUnit("stream-twhk-news-app-android-a", "taboola-stream-tab", TABOOLA_PAGETYPE_CATEGORY)

    val TABOOLA_VIDEO_STREAM_UNIT =
        TaboolaAdUnit("stream-twhk-news-app-large-android-b", "taboola-stream-tv-", TABOOLA_PAGETYPE_VIDEO)
    /**
     * Provider units reuse the homepage card and list modes but carry the video page type and
     * their own placements.
     */
    val TABOOLA_PROVIDER_STREAM_CARD_UNIT =
        TaboolaAdUnit("stream-twhk-news-app-large-android-a", "taboola-stream-large-tvc-", TABOOLA_PAGETYPE_VIDEO)
    val TABOOLA_PROVIDER_STREAM_LIST_UNIT =
        TaboolaAdUnit("stream-twhk-news-app-android-a", "taboola-stream-tvc-", TABOOLA_PAGETYPE_VIDEO)

    val TABOOLA_ARTICLE_PENCIL =
        TaboolaAdUnit("pencil-twhk-news-app-android-a", "taboola-pencil", TABOOLA_PAGETYPE_ARTICLE)
    val TABOOLA_ARTICLE_RECRIC =
        TaboolaAdUnit("stream-twhk-news-app-android-b", "taboola-stream", TABOOLA_PAGETYPE_ARTICLE)
    val TABOOLA_ARTICLE_PAGER =
        TaboolaAdUnit("stream-twhk-news-app-large-android-c", "taboola-stream-large", TABOOLA_PAGETYPE_ARTICLE)

    /**
     * A getter rather than a stored value, so the region check runs on every read: 5 when
     * isTW(CommonModule.app) is true, otherwise 1.
     */
    val DEFAULT_STREAM_TABOOLA_START_INDEX get() = if (isTW(CommonModule.app)) 5 else 1
    const val DEFAULT_STREAM_TABOOLA_SKIP_INTERVAL = 3

    const val TABOOLA_AD_STREAM_REQUEST_COUNT = 5

    fun getTaboolaAdUnitConfiguration(): HashMap<String, SMAdUnitConfig> {
        return HashMap<String, SMAdUnitConfig>().apply {
            // The video stream uses the classic stream ad unit type
            with(TABOOLA_VIDEO_STREAM_UNIT) {
                // Built by hand rather than through addUnit because this unit needs the
                // classic-stream type and template, while toSMAdUnitConfig always uses
                // ADUNIT_TYPE_TABOOLA_CLASSIC.
                put(
                    placement,
                    SMAdUnitConfig(
                        SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM,
                        "mix",
                        TABOOLA_PAGETYPE_VIDEO,
                        mode
                    ).also {
                        it.addAdunit(
                            SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
                            SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM
                        )
                    }
                )
            }
            // Each entry is keyed by the unit's placement, so two units sharing a placement would
            // leave only the later one in the map.
            addUnit(TABOOLA_ARTICLE_PENCIL)
            addUnit(TABOOLA_ARTICLE_RECRIC)
            addUnit(TABOOLA_ARTICLE_PAGER)
        }
    }

    fun getTaboolaAdUnitQueueConfig(): List<Pair<String, Int>> {
        return ArrayList<Pair<String, Int>>().apply {
            // This line builds the pair directly; the three lines below go through the private add
            // overload, which builds the same pair from a unit.
            add(
                TABOOLA_VIDEO_STREAM_UNIT.placement to TABOOLA_AD_STREAM_REQUEST_COUNT
            )
            add(TABOOLA_ARTICLE_PENCIL, TABOOLA_AD_STREAM_REQUEST_COUNT)
            add(TABOOLA_ARTICLE_RECRIC, TABOOLA_AD_STREAM_REQUEST_COUNT)
            add(TABOOLA_ARTICLE_PAGER, TABOOLA_AD_STREAM_REQUEST_COUNT)
        }
    }

    data class TaboolaAdUnit(val mode: String, val placement: String, val pageType: String) {
        fun toSMAdUnitConfig(
            sourceType: String = "mix",
            adunitFormat: SMAdUnitConfig.SMAdUnitFormat = SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
            smAdunitTemplate: SMAdUnitConfig.SMAdUnitTemplate = SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC
        ) = SMAdUnitConfig(SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC, sourceType, pageType, mode).also {
            it.addAdunit(adunitFormat, smAdunitTemplate)
        }
    }

    /**
     * Lets a unit be queued as (placement, requestCount) without writing out the pair at each
     * call.
     */
    private fun MutableList<Pair<String, Int>>.add(info: TaboolaAdUnit, requestCount: Int) {
        add(info.placement to requestCount)
    }

    private fun HashMap<String, SMAdUnitConfig>.addUnit(
        info: TaboolaAdUnit,
        sourceType: String = "mix",
        adunitFormat: SMAdUnitConfig.SMAdUnitFormat = SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
        smAdunitTemplate: SMAdUnitConfig.SMAdUnitTemplate = SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC
    ) {
        // The defaults match toSMAdUnitConfig's, so addUnit(unit) gives the classic type with
        // display-card format and classic template.
        put(info.placement, info.toSMAdUnitConfig(sourceType, adunitFormat, smAdunitTemplate))
    }
}
