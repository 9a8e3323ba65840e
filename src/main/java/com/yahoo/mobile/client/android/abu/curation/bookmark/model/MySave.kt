package com.yahoo.mobile.client.android.abu.curation.bookmark.model

import com.yahoo.mobile.client.android.abu.common.utils.mapNonNull
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.toBookmarkType
import org.json.JSONObject

/**
 * One page of the user's saved list, read from the bookmark API's {"data": {"pagination", "items"}}.
 * A null or empty response gives an empty page.
 */
class MySave(json: JSONObject?) {
    private val data = json?.optJSONObject("data")

    val pagination: Pagination = data?.optJSONObject("pagination").let {
        Pagination(it?.optInt("resultsTotal") ?: 0, it?.optInt("offset") ?: 0, it?.optInt("count") ?: 0)
    }

    val items: List<Item> = data?.optJSONArray("items")?.mapNonNull(::parseMySave) ?: emptyList()

    data class Pagination(val resultsTotal: Int, val offset: Int, val count: Int)

    sealed class Item(val uuid: String, val title: String, val url: String, val type: BookmarkType, val thumbnail: Images?) {
        /** A saved item with its content details (search-bookmarks). */
        class BookmarkContentItem(uuid: String, title: String, url: String, type: BookmarkType, thumbnail: Images?, val provider: String) :
            Item(uuid, title, url, type, thumbnail)

        /** A saved item without a provider (compacted-search-bookmarks). */
        class CompactedBookmarkGeneralItem(uuid: String, title: String, url: String, type: BookmarkType, thumbnail: Images?) :
            Item(uuid, title, url, type, thumbnail)
    }
}

/**
 * Parses one item {"uuid", "type", "title", "url", "thumbnail", "provider": {"displayName"}}; null for
 * an item of an unknown type.
 */
fun parseMySave(json: JSONObject): MySave.Item? {
    val type = json.optString("type").toBookmarkType() ?: return null
    val uuid = json.getString("uuid")
    val title = json.optString("title")
    val url = json.optString("url")
    val thumbnail = json.optJSONObject("thumbnail")?.let(::fromJson)
    val provider = json.optJSONObject("provider")
    return if (provider != null) {
        MySave.Item.BookmarkContentItem(uuid, title, url, type, thumbnail, provider.optStringNullable("displayName") ?: "")
    } else {
        MySave.Item.CompactedBookmarkGeneralItem(uuid, title, url, type, thumbnail)
    }
}
