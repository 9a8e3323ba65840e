/*
 * Builds analytics parameter maps for the lightbox and article screens and sends each event
 * through one private logEvent. Lightbox events start from lightboxParams and article events from
 * articleParams. Both copy the caller's map first and then write their own keys, so those keys win
 * over any of the same name. Each public method then adds its event-specific keys last. The origin
 * is held in the object and added to each article page view once setOrigin has run.
 */
package com.valsatec.article.ui.tracking

import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

/**
 * Analytics events of the article UI.
 */
object ArticleTrackingUtils {

    /**
     * Each value's string is the event name passed to the analytics logEvent; renaming a constant
     * changes nothing reported, but changing its string changes the event name.
     */
    enum class FlurryEvents(val value: String) {
        IMAGE_DETAIL_SWIPE_NEXT("image_detail_swipe_next"),
        IMAGE_DETAIL_SWIPE_PREVIOUS("image_detail_swipe_previous"),
        IMAGE_ZOOM_IN("image_zoom_in"),
        IMAGE_ZOOM_OUT("image_zoom_out"),
        LIGHTBOX_SCREEN_VIEW("lightbox_screen_view"),
        LIGHTBOX_BACK_CLICK("lightbox_back_click"),
        ARTICLE_PAGE_VIEW("article_page_view"),
        ARTICLE_RENDER_DURATION("article_render_duration"),
        ARTICLE_BACK_CLICK("article_back_click"),
        LICENSE_BACK_CLICK("license_back_click"),
        ARTICLE_SWIPE_DISMISS("article_swipe_dismiss"),
        FONT_CHANGE_CLICK("font_change_click"),
        FONT_CHANGE_COMPLETED("font_change_completed"),
        COMMENT_CLICK("comment_click"),
        SHARE_CLICK("share_click"),
        SOCIAL_SHARE_CLICK("social_share_click"),
        CONTENT_COPY("content_copy"),
        VIDEO_CLICK("video_click"),
        AUDIO_VIEW("audio_view"),
        STORY_CONTINUES_TAP("story_continues_tap"),
        SETTINGS_VIEW("settings_view"),
        SETTINGS_TAP("settings_tap"),
        SETTINGS_CATEGORY_VIEW("settings_category_view"),
        INLINE_PCE_CONSENT_BLOCK_SHOWN("inline_pce_consent_block_shown"),
        INLINE_PCE_CONSENT_ERROR_TOAST_SHOWN("inline_pce_consent_error_toast_shown"),
        WEBVIEW_PREWARM_ERROR("webview_prewarm_error"),
        ARTICLE_CONTENT_PROGRESSION("article_content_progression"),
        NEXT_ARTICLE_BANNER_TAP("next_article_banner_tap"),
        RELATED_STORIES_ITEM_CLICK("related_stories_item_click"),
        RELATED_STORIES_ITEM_VIEW("related_stories_item_view")
    }

    /** The view stack depth the host passes in the tracking params; 1 (the first screen) when absent. */
    private const val VIEW_STACK_DEPTH = "pl2"
    /**
     * Set by setOrigin and never reset to null here, so one value is reused by all later page
     * views for the life of this object.
     */
    private var origin: String? = null

    /**
     * Copies trackingParams into a new map, so the caller's map is left as it was, then overwrites
     * ct, pct, p_sec, p_subsec, _rid and img_url, with p_sec always set to lightbox. For example,
     * a trackingParams entry ct=x is replaced by contentType.
     */
    private fun lightboxParams(contentType: String, articleContentType: String, imageUrl: String, requestId: String,
                               subsec: String, trackingParams: Map<String, Any>): HashMap<String, Any> =
        HashMap<String, Any>(trackingParams).apply {
            put("ct", contentType)
            put("pct", articleContentType)
            put("p_sec", "lightbox")
            put("p_subsec", subsec)
            put("_rid", requestId)
            put("img_url", imageUrl)
        }

    /**
     * userInteraction is false only for the SCREEN_VIEW trigger; SWIPE, TAP and also UNCATEGORIZED
     * events are all flagged as user interaction.
     */
    private fun logEvent(event: FlurryEvents, type: Config.EventType, trigger: Config.EventTrigger, params: Map<String, Any>) {
        OathAnalytics.logEvent(event.value, type, trigger, EventParamMap.withDefaults().customParams(params).userInteraction(trigger != Config.EventTrigger.SCREEN_VIEW))
    }

    /**
     * img_url carries the page swiped from (originUrl) and next_img_url the page swiped to; the
     * caller passes the event, such as the swipe-next or swipe-previous one.
     */
    fun logLightboxSwipe(contentType: String, articleContentType: String, originUrl: String, nextUrl: String, requestId: String,
                         subsec: String, event: FlurryEvents, trackingParams: Map<String, Any>) {
        val params = lightboxParams(contentType, articleContentType, originUrl, requestId, subsec, trackingParams)
        params["next_img_url"] = nextUrl
        logEvent(event, Config.EventType.STANDARD, Config.EventTrigger.SWIPE, params)
    }

    fun logLightboxActivityView(contentType: String, articleContentType: String, imageUrl: String, requestId: String,
                                subsec: String, contentIndex: String, trackingParams: Map<String, Any>) {
        val params = lightboxParams(contentType, articleContentType, imageUrl, requestId, subsec, trackingParams)
        // cpos stays the String the caller gave, unlike relatedStoriesParams, which stores it as
        // an Int.
        params["cpos"] = contentIndex
        // This is the only lightbox event with the SCREEN_VIEW type and trigger, so it is the one
        // not flagged as user interaction.
        logEvent(FlurryEvents.LIGHTBOX_SCREEN_VIEW, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, params)
    }

    /**
     * Zoom events carry no keys beyond lightboxParams; the caller's event, such as zoom in or zoom
     * out, is sent with the TAP trigger.
     */
    fun logLightboxImageZoom(contentType: String, articleContentType: String, imageUrl: String, requestId: String,
                             subsec: String, event: FlurryEvents, trackingParams: Map<String, Any>) {
        logEvent(event, Config.EventType.STANDARD, Config.EventTrigger.TAP,
            lightboxParams(contentType, articleContentType, imageUrl, requestId, subsec, trackingParams))
    }

    /** The back button of the lightbox: [elm] names the tapped element, [uuid] the article. */
    fun logLightboxImageBackClick(contentType: String, articleContentType: String, elm: String, imageUrl: String, uuid: String,
                                  requestId: String, subsec: String, trackingParams: Map<String, Any>) {
        val params = lightboxParams(contentType, articleContentType, imageUrl, requestId, subsec, trackingParams)
        params["elm"] = elm
        // pstaid holds the article uuid, the same key articleParams uses for it.
        params["pstaid"] = uuid
        logEvent(FlurryEvents.LIGHTBOX_BACK_CLICK, Config.EventType.STANDARD, Config.EventTrigger.TAP, params)
    }

    /** Where the reader came from; sent with every page view. */
    fun setOrigin(origin: String) {
        this.origin = origin
    }

    /**
     * Reads pl2 from the extras and parses it: "3" gives 3, while a null map, a missing key or
     * text such as "top" gives 1.
     */
    fun getCurrentViewStackDepth(additionalTrackingParams: Map<String, String>?): Int =
        additionalTrackingParams?.get(VIEW_STACK_DEPTH)?.toIntOrNull() ?: 1

    /** A module's tracking params, seeded with the article view's own. */
    fun getModuleTrackingParams(additionalTrackingParams: Map<String, String>?): ModuleTrackingParamsBuilder =
        ModuleTrackingParamsBuilder(additionalTrackingParams)

    /** The tracking params the video and audio players add to their own events. */
    fun createVSDKAdditionalParams(uuid: String, type: String, additionalTrackingParams: Map<String, String>?): HashMap<String, String> =
        HashMap(additionalTrackingParams.orEmpty()).apply {
            // The extras (an empty map for null) are copied first, and pstaid and pct are then
            // overwritten, so uuid and type win over same-named extras.
            put("pstaid", uuid)
            put("pct", type)
        }

    /**
     * Common base of article events: the extras are copied first, then each non-null argument
     * overwrites its key. A null argument leaves any extras value for that key in place; for
     * example, uuid=null with extras pstaid=a still sends pstaid=a.
     */
    private fun articleParams(uuid: String?, type: String?, contentType: String?, requestId: String?,
                              additionalTrackingInfo: Map<String, String>?): HashMap<String, Any> =
        HashMap<String, Any>(additionalTrackingInfo.orEmpty()).apply {
            uuid?.let { put("pstaid", it) }
            type?.let { put("pct", it) }
            contentType?.let { put("ct", it) }
            requestId?.let { put("_rid", it) }
        }

    /**
     * Sent as a STANDARD event with the TAP trigger, so it is always flagged as user interaction.
     */
    private fun logTap(event: FlurryEvents, params: Map<String, Any>) =
        logEvent(event, Config.EventType.STANDARD, Config.EventTrigger.TAP, params)

    fun logArticlePageView(uuid: String, type: String, contentType: String, requestId: String, slotsCount: Int,
                           additionalTrackingInfo: Map<String, String>?, isCreatorContent: Boolean) {
        val params = articleParams(uuid, type, contentType, requestId, additionalTrackingInfo)
        // slots and creator are stored as Int and Boolean values in the map, not as strings.
        params["slots"] = slotsCount
        params["creator"] = isCreatorContent
        // origin is added only once setOrigin has run and then overwrites any origin key from the
        // extras; before that, the key appears only if the extras carry it.
        origin?.let { params["origin"] = it }
        // Uses the SCREEN_VIEW type and trigger, so the page view is not flagged as user
        // interaction.
        logEvent(FlurryEvents.ARTICLE_PAGE_VIEW, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, params)
    }

    fun logArticleRenderDuration(uuid: String, type: String, contentType: String, loadDurationMs: Long, requestId: String,
                                 additionalTrackingInfo: Map<String, String>?) {
        val params = articleParams(uuid, type, contentType, requestId, additionalTrackingInfo)
        // duration_ms is the caller's load duration in milliseconds, kept as a Long.
        params["duration_ms"] = loadDurationMs
        logEvent(FlurryEvents.ARTICLE_RENDER_DURATION, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params)
    }

    fun logArticleBackClick(uuid: String, type: String, contentType: String, requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.ARTICLE_BACK_CLICK, articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    /**
     * No article fields are set: only _rid, when requestId is non-null, is written over the
     * extras.
     */
    fun logLicenseBackClick(requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.LICENSE_BACK_CLICK, articleParams(null, null, null, requestId, additionalTrackingInfo))

    /**
     * No requestId is passed, so _rid is whatever the extras hold, if anything; the trigger is
     * SWIPE, not TAP.
     */
    fun logArticleSwipeDismiss(uuid: String, type: String, contentType: String, additionalTrackingInfo: Map<String, String>?) =
        logEvent(FlurryEvents.ARTICLE_SWIPE_DISMISS, Config.EventType.STANDARD, Config.EventTrigger.SWIPE,
            articleParams(uuid, type, contentType, null, additionalTrackingInfo))

    fun logArticleFontChangeClick(uuid: String, type: String, contentType: String, requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.FONT_CHANGE_CLICK, articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    fun logArticleFontChangeCompleted(uuid: String, type: String, contentType: String, fontSize: Int, requestId: String?,
                                      additionalTrackingInfo: Map<String, String>?) {
        val params = articleParams(uuid, type, contentType, requestId, additionalTrackingInfo)
        // font_size is the caller's Int; this event is sent as a tap, like FONT_CHANGE_CLICK.
        params["font_size"] = fontSize
        logTap(FlurryEvents.FONT_CHANGE_COMPLETED, params)
    }

    fun logArticleCommentClick(uuid: String, type: String, contentType: String, requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.COMMENT_CLICK, articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    fun logArticleShareClick(uuid: String, type: String, contentType: String, requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.SHARE_CLICK, articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    fun logArticleContentSocial(uuid: String, type: String, contentType: String, network: String, requestId: String?,
                                additionalTrackingInfo: Map<String, String>?) {
        val params = articleParams(uuid, type, contentType, requestId, additionalTrackingInfo)
        // network names the social network chosen; this event is SOCIAL_SHARE_CLICK, separate from
        // the SHARE_CLICK event.
        params["network"] = network
        logTap(FlurryEvents.SOCIAL_SHARE_CLICK, params)
    }

    fun logArticleContentCopy(uuid: String, type: String, contentType: String, requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.CONTENT_COPY, articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    fun logArticleVideoClick(uuid: String, type: String, contentType: String, requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.VIDEO_CLICK, articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    fun logStoryContinuesTapEvent(uuid: String, type: String, contentType: String, requestId: String?, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.STORY_CONTINUES_TAP, articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    /**
     * Takes requestId before type, unlike most article methods, so callers must pass the arguments
     * in this order.
     */
    fun logAudioView(uuid: String, requestId: String?, type: String, contentType: String, additionalTrackingInfo: Map<String, String>?) =
        logEvent(FlurryEvents.AUDIO_VIEW, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
            articleParams(uuid, type, contentType, requestId, additionalTrackingInfo))

    /**
     * type is passed as null, so pct appears only if the extras carry it; the settings tap and
     * category view do the same, and all three take requestId before contentType.
     */
    fun logArticleSettingsView(uuid: String, requestId: String?, contentType: String, additionalTrackingInfo: Map<String, String>?) =
        logEvent(FlurryEvents.SETTINGS_VIEW, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
            articleParams(uuid, null, contentType, requestId, additionalTrackingInfo))

    fun logArticleSettingsTap(uuid: String, requestId: String?, contentType: String, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.SETTINGS_TAP, articleParams(uuid, null, contentType, requestId, additionalTrackingInfo))

    fun logArticleSettingsCategoryView(uuid: String, requestId: String?, categoryId: String, contentType: String,
                                       additionalTrackingInfo: Map<String, String>?) {
        val params = articleParams(uuid, null, contentType, requestId, additionalTrackingInfo)
        // category carries the caller's categoryId.
        params["category"] = categoryId
        logEvent(FlurryEvents.SETTINGS_CATEGORY_VIEW, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params)
    }

    /**
     * No extras map is passed, so the event holds at most pstaid and _rid, and nothing when both
     * are null.
     */
    fun logInInlinePCEConsentBlockShown(uuid: String?, requestId: String?) =
        logEvent(FlurryEvents.INLINE_PCE_CONSENT_BLOCK_SHOWN, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
            articleParams(uuid, null, null, requestId, null))

    fun logInlinePCEConsentErrorToastShown(uuid: String?, requestId: String?) =
        logEvent(FlurryEvents.INLINE_PCE_CONSENT_ERROR_TOAST_SHOWN, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
            articleParams(uuid, null, null, requestId, null))

    /**
     * Sent with only these three keys: no article params and no extras.
     */
    fun logWebViewPrewarmErrors(source: String, method: String, error: String) =
        logEvent(FlurryEvents.WEBVIEW_PREWARM_ERROR, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
            mapOf("source" to source, "method" to method, "error" to error))

    /** How far the reader got: the article bottom and the viewport bottom in pixels, and the time spent. */
    fun logArticleContentProgression(uuid: String, type: String, contentType: String, articleBottom: Int,
                                     viewportBottom: Int, timeSpentMs: Long, requestId: String?,
                                     additionalTrackingInfo: Map<String, String>?) {
        // Only raw values are sent: the bottom positions in pixels and the time as a Long; no
        // ratio is computed here.
        val params = articleParams(uuid, type, contentType, requestId, additionalTrackingInfo)
        params["viewport_bottom"] = viewportBottom
        params["article_bottom"] = articleBottom
        params["time_spent_ms"] = timeSpentMs
        logEvent(FlurryEvents.ARTICLE_CONTENT_PROGRESSION, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params)
    }

    /**
     * The next article's uuid is sent under pstaid, with only the extras besides.
     */
    fun logNextArticleBannerTap(nextUuid: String, additionalTrackingInfo: Map<String, String>?) =
        logTap(FlurryEvents.NEXT_ARTICLE_BANNER_TAP, articleParams(nextUuid, null, null, null, additionalTrackingInfo))

    /** A tap on story [position] (1-based) of a related or read-more stories module. */
    fun logRelatedStoriesItemClick(position: Int, uuid: String, contentType: String, requestId: String, element: String,
                                   sectionIndex: Int?, moduleType: String, additionalTrackingInfo: Map<String, String>?,
                                   subsec: String) =
        logTap(FlurryEvents.RELATED_STORIES_ITEM_CLICK,
            relatedStoriesParams(position, uuid, contentType, requestId, element, sectionIndex, moduleType, additionalTrackingInfo, subsec))

    /** Story [position] (1-based) of a related or read-more stories module came into view. */
    fun logRelatedStoriesItemView(position: Int, uuid: String, contentType: String, requestId: String, element: String,
                                  sectionIndex: Int?, moduleType: String, additionalTrackingInfo: Map<String, String>?,
                                  subsec: String) =
        logEvent(FlurryEvents.RELATED_STORIES_ITEM_VIEW, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
            relatedStoriesParams(position, uuid, contentType, requestId, element, sectionIndex, moduleType, additionalTrackingInfo, subsec))

    /**
     * Over articleParams (without pct), this adds cpos as the Int position, elm, module and
     * p_subsec, and adds mpos only when sectionIndex is non-null. For example, position 2 with
     * sectionIndex null gives cpos=2 and no mpos unless the extras have one.
     */
    private fun relatedStoriesParams(position: Int, uuid: String, contentType: String, requestId: String, element: String,
                                     sectionIndex: Int?, moduleType: String, additionalTrackingInfo: Map<String, String>?,
                                     subsec: String): HashMap<String, Any> =
        articleParams(uuid, null, contentType, requestId, additionalTrackingInfo).apply {
            put("cpos", position)
            put("elm", element)
            sectionIndex?.let { put("mpos", it) }
            put("module", moduleType)
            put("p_subsec", subsec)
        }
}
