/*
 * Logs a like or unlike event for a rating view through Yi13nUtils.logEvent, passing the screen
 * name, title, type, content id, entity id, source and request id as string parameters under the
 * given space id.
 */
package com.yahoo.mobile.client.android.ratingview.log

import android.text.TextUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.ratingview.view.RatingView

class LogRatingEvent(
    private val spaceId: Long?,
    private val screenName: String?,
    private val title: String?,
    private val type: String?,
    private val contentId: String,
    private val entityId: String?,
    private val source: String? = null,
    private val requestId: String? = null
) : RatingView.LogRating {

    override fun logRatingEvent(isLike: Boolean) {
        // Nothing is logged when screenName is null or empty, so a caller without a screen name
        // produces no event.
        if (TextUtils.isEmpty(screenName)) {
            return
        }
        val params = HashMap<String, String>()
        // Nullable fields become empty strings because the map holds only non-null String values;
        // contentId is non-null and goes in as is.
        params["screen_name"] = if (screenName != null) screenName else ""
        params["title"] = if (title != null) title else ""
        params["type"] = if (type != null) type else ""
        params["pstaid"] = contentId
        params["p_sec"] = if (entityId != null) entityId else ""
        params["source"] = if (source != null) source else ""
        params["_req"] = if (requestId != null) requestId else ""
        // The event name follows isLike: true sends like_click, false sends unlike_click, with the
        // same parameters either way.
        if (isLike) {
            Yi13nUtils.logEvent("like_click", spaceId, params)
        } else {
            Yi13nUtils.logEvent("unlike_click", spaceId, params)
        }
    }
}
