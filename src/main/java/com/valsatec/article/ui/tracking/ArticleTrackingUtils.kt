package com.valsatec.article.ui.tracking

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

/**
 * Analytics events of the article UI.
 */
object ArticleTrackingUtils {

    enum class FlurryEvents(val value: String) {
        IMAGE_DETAIL_SWIPE_NEXT("image_detail_swipe_next"),
        IMAGE_DETAIL_SWIPE_PREVIOUS("image_detail_swipe_previous"),
        IMAGE_ZOOM_IN("image_zoom_in"),
        IMAGE_ZOOM_OUT("image_zoom_out"),
        LIGHTBOX_SCREEN_VIEW("lightbox_screen_view")
    }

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

    private fun logEvent(event: FlurryEvents, type: Config.EventType, trigger: Config.EventTrigger, params: Map<String, Any>) {
        OathAnalytics.logEvent(event.value, type, trigger, EventParamMap.withDefaults().customParams(params).userInteraction(trigger != Config.EventTrigger.SCREEN_VIEW))
    }

    fun logLightboxSwipe(contentType: String, articleContentType: String, originUrl: String, nextUrl: String, requestId: String,
                         subsec: String, event: FlurryEvents, trackingParams: Map<String, Any>) {
        val params = lightboxParams(contentType, articleContentType, originUrl, requestId, subsec, trackingParams)
        params["next_img_url"] = nextUrl
        logEvent(event, Config.EventType.STANDARD, Config.EventTrigger.SWIPE, params)
    }

    fun logLightboxActivityView(contentType: String, articleContentType: String, imageUrl: String, requestId: String,
                                subsec: String, contentIndex: String, trackingParams: Map<String, Any>) {
        val params = lightboxParams(contentType, articleContentType, imageUrl, requestId, subsec, trackingParams)
        params["cpos"] = contentIndex
        logEvent(FlurryEvents.LIGHTBOX_SCREEN_VIEW, Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW, params)
    }

    fun logLightboxImageZoom(contentType: String, articleContentType: String, imageUrl: String, requestId: String,
                             subsec: String, event: FlurryEvents, trackingParams: Map<String, Any>) {
        logEvent(event, Config.EventType.STANDARD, Config.EventTrigger.TAP,
            lightboxParams(contentType, articleContentType, imageUrl, requestId, subsec, trackingParams))
    }
}
