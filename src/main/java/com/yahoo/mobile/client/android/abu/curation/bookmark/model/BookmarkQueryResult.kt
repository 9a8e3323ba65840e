package com.yahoo.mobile.client.android.abu.curation.bookmark.model

import com.yahoo.mobile.client.android.abu.common.utils.forEach
import org.json.JSONObject

/**
 * The saved states confirm-bookmarks answers: {"data": {"result": [{"uuid", "isSaved"}]}}.
 */
class BookmarkQueryResult(json: JSONObject?) {
    private val states = LinkedHashMap<String, BookmarkState>().apply {
        json?.optJSONObject("data")?.optJSONArray("result")?.forEach {
            put(it.getString("uuid"), if (it.optBoolean("isSaved")) BookmarkState.STATE_SAVED else BookmarkState.STATE_UNSAVED)
        }
    }

    val savedIds: List<String> get() = states.filterValues { it == BookmarkState.STATE_SAVED }.keys.toList()

    val unsavedIds: List<String> get() = states.filterValues { it == BookmarkState.STATE_UNSAVED }.keys.toList()

    /**
     * Null for an id the server did not answer for.
     */
    fun getState(uuid: String): BookmarkState? = states[uuid]
}
