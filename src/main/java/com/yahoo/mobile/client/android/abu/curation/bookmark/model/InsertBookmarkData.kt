package com.yahoo.mobile.client.android.abu.curation.bookmark.model

import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.toQueryParam
import org.json.JSONObject

/**
 * A content item to save; sent to create-bookmark as {"uuid", "type"} (type in lower case).
 */
data class InsertBookmarkData(val uuid: String, val type: BookmarkType) {
    fun toJson(): JSONObject = JSONObject().put("uuid", uuid).put("type", type.toQueryParam())
}
