package com.valsatec.android.module.relatedstories.core.tracking

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

/**
 * Logs the network tracking events of the related stories module.
 */
internal object RelatedStoriesNWTrackingUtils {
    const val RELATED_STORIES: String = "related_stories"
    const val ASSET_ARTICLE: String = "article"
    const val ASSET_STREAM: String = "stream"
    const val ARTICLE_LOAD: String = "article_load"
    const val INITIAL_LOAD: String = "initial_load"
    const val ACTION_LOAD_INITIAL: String = "load_initial"
    const val RETRY_LOAD: String = "retry_load"
    /**
     * Zero means the space id has not been resolved yet, so each event retries the lookup until a
     * number is read.
     */
    private var spaceId: Long = 0

    private fun logEvent(eventName: String?, eventTrigger: Config.EventTrigger?, eventType: Config.EventType, params: HashMap<String, Any?>?) {
        if (spaceId == 0L) {
            try {
                // A missing id becomes an empty string. That throws NumberFormatException, which
                // leaves spaceId at zero.
                spaceId = (OathAnalytics.applicationSpaceId() ?: "").toLong()
            } catch (ex: NumberFormatException) {
                // the space id stays unset
            }
        }
        val eventParams = EventParamMap.withDefaults()
        eventParams.customParams(params)
        val trackingParams = eventParams.eventSpaceId(spaceId).sdkName("related_stories_module").userInteraction(true)
        OathAnalytics.logEvent(eventName, eventType, eventTrigger, trackingParams)
    }

    /**
     * sdk_name and ver are put first, so caller entries with the same keys replace them. Entries
     * with null values are dropped.
     */
    fun createBaseParams(params: Map<String, Any?>?): HashMap<String, Any?> {
        val outParams = HashMap<String, Any?>()
        outParams["sdk_name"] = "related_stories_module"
        outParams["ver"] = "related_stories"

        if (params != null) {
            for (entry in params) {
                when {
                    entry.value != null -> {
                        outParams[entry.key] = entry.value!!
                    }
                }
            }
        }

        return outParams
    }

    /**
     * This function logs content request failure.
     *
     * @param contentId       Content that's being retrieved
     * @param errorCode       Error code of the failure
     * @param errorDesc       Description of the failure
     * @param errorAssetType  Asset type of the item that's being retrieved
     * @param retryCount      Number of times that this content has been retrieved if applicable
     * @param isTimeout       Is network request failed because of timeout
     * @param errorType       Type of the failure, article_retrieval_failure if not given
     * @param userParams      Additional parameters to be logged
     * @param errorAction     Action that failed, content_load if not given
     */
    fun logContentFailure(
        contentId: String?,
        errorAction: String? = null,
        errorCode: Int,
        errorDesc: String?,
        errorAssetType: String?,
        retryCount: Int? = 0,
        isTimeout: Boolean? = false,
        errorType: String?,
        userParams: Map<String, Any?>? = null
    ) {
        // The fields set below are written after the caller's params, so they win over userParams
        // keys with the same name.
        val params = createBaseParams(userParams)
        params["action"] = errorAction ?: "content_load"
        params["error_code"] = errorCode.toString()
        params["error_desc"] = errorDesc ?: ""
        params["error_asset_type"] = errorAssetType ?: "article_content"

        if (contentId != null) {
            params["req_id"] = contentId
        }

        // A null retryCount or isTimeout is logged as the text "null", not as a default.
        params["retry_count"] = retryCount.toString()
        params["error_type"] = errorType ?: "article_retrieval_failure"
        params["timeout"] = isTimeout.toString()

        logEvent("content_failure", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
    }

    /**
     * This function logs license errors.
     *
     * @param itemUuid The UUID of the item.
     * @param errorType The type of the error.
     * @param errorCode Error code of the failure.
     * @param errorDesc Description of the failure.
     * @param userParams Additional parameters to be logged.
     */
    fun logLicenseError(itemUuid: String, errorType: String? = null, errorCode: Int, errorDesc: String?, userParams: Map<String, Any?>? = null) {
        val params = createBaseParams(userParams)

        params["pstaid"] = itemUuid
        params["error_code"] = errorCode.toString()
        if (errorType != null) {
            params["error_type"] = errorType
        }
        if (errorDesc != null) {
            params["error_desc"] = errorDesc
        }

        logEvent("license_error", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
    }

    fun logRequestTime(action: String, reqId: String?, contentId: String?, count: Int?, retryCount: Int?, assetType: String,
                       duration: Long, userParams: Map<String, Any?>? = null) {
        val params = createBaseParams(userParams)

        params["action"] = action
        if (reqId != null) {
            params["_rid"] = reqId
        }
        if (contentId != null) {
            params["pstaid"] = contentId
        }

        // A null count or retry count is logged as "0", unlike logContentFailure.
        params["retry_count"] = retryCount?.toString() ?: "0"

        params["asset_type"] = assetType
        params["dur"] = duration.toString()
        params["item_count"] = count?.toString() ?: "0"

        logEvent("load_duration", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
    }
}
