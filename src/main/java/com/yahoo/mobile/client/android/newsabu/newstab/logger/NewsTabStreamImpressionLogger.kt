package com.yahoo.mobile.client.android.newsabu.newstab.logger

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.i13n.RecycleViewImpressionLogger
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * Logs an impression for each stream row as it scrolls into view: story and video rows with their
 * widget position, and the NTK row with the page currently shown.
 */
class NewsTabStreamImpressionLogger(
    rv: RecyclerView,
    private val helper: Helper,
    private val spaceId: Long,
    private val tabId: String,
) : RecycleViewImpressionLogger(rv) {

    /**
     * Supplies the position of an item in its widget.
     */
    interface Helper {
        fun getStreamItemPosition(item: StreamAdapterItem, content: StreamContent): StreamItemPosition
    }

    /** The NTK page shown now; its item is logged with the NTK row. */
    var currentNtkPageIndex = 0

    /** Set on refresh, so the NTK page selection that follows is not logged as a new impression. */
    var shouldSkipNtkSelectedLogFirstTime = false

    override fun upload(position: Int) {
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as? ListAdapter<StreamAdapterItem, *> ?: return
        val item = adapter.currentList.getOrNull(position) ?: return
        val params = mutableMapOf("p_sec" to "news", "p_subsec" to tabId, "rid" to item.rid.orEmpty())
        when (item) {
            is StreamAdapterItem.StoryItem, is StreamAdapterItem.VideoItem -> {
                val content = (item as? StreamAdapterItem.StoryItem)?.streamContent
                    ?: (item as StreamAdapterItem.VideoItem).streamContent
                val streamItemPosition = helper.getStreamItemPosition(item, content)
                params["g"] = content.id
                params["mpos"] = streamItemPosition.widgetPosition.toString()
                params["cpos"] = streamItemPosition.innerItemPosition.toString()
            }
            is StreamAdapterItem.TabNtk -> {
                val ntkItem = item.items.getOrNull(currentNtkPageIndex) ?: return
                params["g"] = ntkItem.contentId
                params["mpos"] = (item.widgetIndex ?: 0).toString()
                params["cpos"] = currentNtkPageIndex.toString()
            }
            else -> return
        }
        Yi13nUtils.logEvent("news_stream_impression", spaceId, params, false)
    }
}
