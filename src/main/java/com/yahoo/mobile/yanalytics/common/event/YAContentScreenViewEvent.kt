/*
 * Builds a screen_view analytics event with the page type fixed to content. Standard params are
 * computed once at construction, and since YAEvent.params adds them after customParams, a custom
 * key like screen_name is overridden by the standard value.
 */
package com.yahoo.mobile.yanalytics.common.event

/**
 * screen view event where the page type is "content"
 * standard params are pre-filled out for you
 *
 * @param pageScreenViewName - screen_name
 * @param pageContentType - yPageContentType
 * @param pageContentUUID - yPageContentUUID
 * @param assignedBucketIds - yAssignedBucketIds
 * @param bucketDebug - yBucketDebug
 * @param customParams - any other custom parameters
 */
data class YAContentScreenViewEvent(
    val pageScreenViewName: String,
    val pageContentType: String,
    val pageContentUUID: String,
    val assignedBucketIds: String? = null,
    val bucketDebug: String? = null,
    override val customParams: Map<String, String?> = mapOf()
) : YAEvent {
    override val eventName: String = "screen_view"
    override val standardParams: Map<String, String?>

    init {
        standardParams = buildMap {
            put("yPageType", "content")
            put("yPageContentType", pageContentType)
            put("yPageContentUUID", pageContentUUID)
            put("screen_name", pageScreenViewName)
            // Optional bucket values are left out of the map when null rather than stored as null
            // entries.
            if (assignedBucketIds != null) put("yAssignedBucketIds", assignedBucketIds)
            if (bucketDebug != null) put("yBucketDebug", bucketDebug)
        }
    }
}
