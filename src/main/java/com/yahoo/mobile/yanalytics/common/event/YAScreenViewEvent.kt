/*
 * Builds a screen_view analytics event for any YAPageType, where content type and UUID are
 * optional. Standard params are computed once in init from the constructor values, and
 * YAEvent.params merges them after customParams, so standard keys win on collision.
 */
package com.yahoo.mobile.yanalytics.common.event

import com.yahoo.mobile.yanalytics.common.param.YAPageType

/**
 * a screen view event
 *
 * @param pageScreenViewName - screen_name, the name of the screen being viewed
 * @param pageType - yPageType, the [YAPageType] of the screen being viewed
 * @param pageContentType - yPageContentType, the content type of the screen being viewed
 * @param pageContentUUID - yPageContentUUID, content uuid of the screen being viewed
 * @param assignedBucketIds - yAssignedBucketIds
 * @param bucketDebug - yBucketDebug
 * @param customParams - any other custom params
 */
data class YAScreenViewEvent(
    val pageScreenViewName: String,
    val pageType: YAPageType,
    val pageContentType: String? = null,
    val pageContentUUID: String? = null,
    val assignedBucketIds: String? = null,
    val bucketDebug: String? = null,
    override val customParams: Map<String, String?> = mapOf()
) : YAEvent {
    override val eventName: String = "screen_view"
    override val standardParams: Map<String, String?>

    init {
        standardParams = buildMap {
            // The page type is stored in its toString() form, so the logged value depends on how
            // YAPageType renders.
            put("yPageType", pageType.toString())
            put("screen_name", pageScreenViewName)
            // Each optional value is added only when non-null, so an absent field produces no key
            // rather than a null value.
            if (pageContentUUID != null) put("yPageContentUUID", pageContentUUID)
            if (pageContentType != null) put("yPageContentType", pageContentType)
            if (assignedBucketIds != null) put("yAssignedBucketIds", assignedBucketIds)
            if (bucketDebug != null) put("yBucketDebug", bucketDebug)
        }
    }
}
