// Stand-in for the Canvass comments SDK (not served by any registry): the trending tags of the stream on show and the ones the user selected.
package com.yahoo.canvass.widget.trendingtags.store

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TrendingTagsStore {
    private val trending = MutableStateFlow<List<String>>(emptyList())
    private val selected = MutableStateFlow<List<String>>(emptyList())

    val trendingTags: StateFlow<List<String>> get() = trending
    val selectedTags: StateFlow<List<String>> get() = selected

    fun setTrendingTags(tags: List<String>) {
        trending.value = ArrayList(tags)
    }

    fun setSelectedTags(tags: List<String>) {
        selected.value = ArrayList(tags)
    }

    companion object {
        /** One store for the app: the stream and the tag views share the selection. */
        @JvmStatic
        val instance: TrendingTagsStore by lazy { TrendingTagsStore() }
    }
}
