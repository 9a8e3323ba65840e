// Stand-in for the Canvass comments SDK (not served by any registry): the host's callback when the user picks trending tags.
package com.yahoo.canvass.stream.external.api

interface TrendingTagsListener {
    fun onTrendingTagClicked(params: CanvassParams, tags: List<String>)
}
