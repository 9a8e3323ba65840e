package com.yahoo.mobile.client.android.newsabu.newstab.common

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.abu.common.network.HttpResponse
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTabList
import com.yahoo.mobile.client.share.logging.Log

import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A helper class of initializing and loading stream data
 *
 * @property widgets the list of the data source, one stream widget refers to one data list or one individual item
 * @property newslandTabList the Newsland tab list, if any
 * @property initLoadWidgetSize the number of widgets loaded on initialization
 */
class WidgetLoader(
    var widgets: List<NewsTab.Widget>,
    var newslandTabList: NewsTabList? = null,
    private val initLoadWidgetSize: Int = 3.let {
        // Display one more widget initially when the list has a breaking news widget
        val hasBreakingNews = widgets.any { it.presentationStyle == NewsTab.Widget.PresentationStyle.BreakingNews }
        /**
         * This is computed once from the constructor's widgets and capped at their count. For
         * example, two widgets including breaking news gives 4, capped to 2. Reassigning widgets
         * later does not change it.
         */
        if (hasBreakingNews) it + 1 else it
    }.coerceAtMost(widgets.size)
) {
    private val _streamList = MutableLiveData<List<StreamAdapterItem>>()
    val streamList: LiveData<List<StreamAdapterItem>> = _streamList
    private val _streamListWithoutLoader: List<StreamAdapterItem>
        get() = _streamList.value.orEmpty().filterNot { it is StreamAdapterItem.Loader }

    private val _nonEmptyWidgetList: MutableList<NewsTab.Widget> = mutableListOf()
    // CAUTION: Different from the "widgets", which contains all the widgets defined from the stream api,
    // this list only contains those widgets with non-empty data from loading.
    val nonEmptyWidgetList: List<NewsTab.Widget>  = _nonEmptyWidgetList

    private var nextLoadWidgetIndex = 0
    private var nextRequest: Request? = null // Cursor request

    /**
     * A request to a stream source, either a GET or a POST with an optional body
     */
    data class Request internal constructor(
        val url: String,
        val method: Method = Method.Get,
        @get:VisibleForTesting val postBody: JSONObject? = null,
    ) {
        suspend fun make(withCookies: Boolean = true): HttpResponse? {
            val clientRequestUrl = url.parseHostAndPath()
            val client = JsonHttpClientFactory.createClient(
                baseUrl = clientRequestUrl.first,
                withCookies = withCookies
            )
            val url = clientRequestUrl.second
            return when (method) {
                Method.Get -> client.suspendRawGet(url)
                // Falls back to GET when there is no post body or the POST gives no response
                Method.Post -> postBody?.let { body -> client.suspendRawPost(url, body) } ?: client.suspendRawGet(url)
            }
        }
        enum class Method { Get, Post }
    }

    private val isCompleted: Boolean
        get() = nextLoadWidgetIndex >= widgets.size

    val isInitWidgetsAllLoaded: Boolean
        get() = nextLoadWidgetIndex >= initLoadWidgetSize - 1 || isCompleted

    /**
     * A common method for requesting features.
     * A request is either a "GET" with the complete url, or a "POST" with a request body.
     *
     * @param widget the widget that defines the request url, presentation style and displayed data
     * @param nextRequest non-null nextRequest for requesting the next page
     *
     * @return a pair containing stream list and next request
     */
    internal suspend fun getNextStreamListAndRequest(widget: NewsTab.Widget, nextRequest: Request?):
            Pair<List<StreamAdapterItem>, Request?> {
        // An existing cursor request takes priority over the widget url. With neither, the result
        // is an empty list and a null request, so the caller moves on to the next widget.
        val initRequest = nextRequest ?: widget.url?.let { Request(it) } ?: return Pair(emptyList(), null)

        val widgetId = widget.id
        // This is the widget's position among non-empty widgets, or the slot it would take if
        // appended next.
        val widgetIndex = _nonEmptyWidgetList.indexOf(widget).takeIf { it >= 0 } ?: _nonEmptyWidgetList.size
        val presentationType = widget.presentationStyle
        // The header is only added on the first page of a widget
        val prepend = widget.displayName?.takeIf { nextRequest == null && it.isNotEmpty() }?.let { displayName ->
            listOf(
                StreamAdapterItem.WidgetHeader(displayName, widget.moreLink).apply {
                    appendWidgetData(widgetId, widgetIndex, presentationType)
                }
            )
        } ?: emptyList()

        return try {
            // Make the request on the IO dispatcher
            val (resJo, streamList) = withContext(Dispatchers.IO) {
                // A null response throws here, and the catch below turns it into an empty list and
                // a null request, so that widget is skipped.
                val httpResponse = initRequest.make()!!
                val resJo = JSONObject(httpResponse.getBody().orEmpty())

                val streamList = widget.getStreamParser()?.invoke(resJo).orEmpty().onEach {
                    it.appendWidgetData(
                        widgetId, widgetIndex, presentationType, logRpid = httpResponse.getHeader("y-rid")
                    )
                }
                resJo to streamList
            }
            // Only the last widget keeps paging
            val nextNextRequest = if (nextLoadWidgetIndex == widgets.size - 1) {
                // The cursor is derived from the request just made together with its response
                // body.
                withContext(Dispatchers.IO) { widget.getNextRequestParser()(initRequest, resJo) }
            } else null
            prepend + streamList to nextNextRequest
        } catch (e: Exception) {
            Log.e(TAG, "Request failed: $initRequest with exception: $e")
            emptyList<StreamAdapterItem>() to null
        }
    }

    fun getWidgetIndex(widget: NewsTab.Widget): Int {
        // Matching here is by id, while getNextStreamListAndRequest matches by equality.
        return _nonEmptyWidgetList.indexOfFirst { it.id == widget.id }.takeIf { it >= 0 }
            ?: _nonEmptyWidgetList.size
    }

    suspend fun loadInitWidgets() {
        // Initialize/reset
        nextLoadWidgetIndex = 0
        nextRequest = null
        // Clearing this restarts widget indices for headers and items.
        _nonEmptyWidgetList.clear()

        val streamList = mutableListOf<StreamAdapterItem>()
        widgets.take(initLoadWidgetSize).forEach { widget ->
            val (itemList, request) = getNextStreamListAndRequest(widget, nextRequest)

            nextRequest = request
            // The index only advances when no cursor comes back. A non-null request keeps the same
            // widget loading on the next loadNext.
            if (request == null) nextLoadWidgetIndex++

            streamList.addAll(itemList)
            // collect widgets that return a non-empty stream list into _nonEmptyWidgetList
            if (itemList.isNotEmpty() && !_nonEmptyWidgetList.contains(widget)) {
                _nonEmptyWidgetList.add(widget)
            }
        }
        _streamList.value = streamList + listOfNotNull(if (!isCompleted) StreamAdapterItem.Loader else null)
    }

    /**
     * @param getLoadingSize load N of 'widgets' from 'nextLoadWidgetIndex' value on each loadNext
     */
    suspend fun loadNext(getLoadingSize: ((Int) -> Int)? = null) {
        // Nothing left to load
        if (nextLoadWidgetIndex >= widgets.size) {
            return
        }
        // The default is one widget per call. For example, with index 5, size 3 and 6 widgets, the
        // sublist is 5 until 6.
        val loadingSize = getLoadingSize?.invoke(nextLoadWidgetIndex) ?: 1
        val endWidgetIndex = nextLoadWidgetIndex + loadingSize
        val loadWidgets = widgets.subList(nextLoadWidgetIndex, endWidgetIndex.coerceAtMost(widgets.size))

        val streamList = mutableListOf<StreamAdapterItem>()

        loadWidgets.forEach { widget ->
            val (itemList, request) = getNextStreamListAndRequest(widget, nextRequest)

            nextRequest = request
            // Same rule as in loadInitWidgets: a returned cursor pins paging to the current
            // widget.
            if (request == null) nextLoadWidgetIndex++

            streamList.addAll(itemList)
            // collect widgets that return a non-empty stream list into _nonEmptyWidgetList
            if (itemList.isNotEmpty() && !_nonEmptyWidgetList.contains(widget)) {
                _nonEmptyWidgetList.add(widget)
            }
        }

        // The old Loader is dropped before appending new items, so at most one Loader sits at the
        // end while widgets remain.
        _streamList.value = _streamListWithoutLoader + streamList +
            listOfNotNull(if (!isCompleted) StreamAdapterItem.Loader else null)
    }

    /**
     * @param shouldLoad a function that returns whether a widget should load
     * @return a map of widget id to the list of stream items
     */
    @WorkerThread
    suspend fun loadWidgetsByCriteria(shouldLoad: (NewsTab.Widget) -> Boolean): HashMap<String, List<StreamAdapterItem>> {
        // Requests run one after another in the caller's context, without switching to the IO
        // dispatcher.
        val widgetStreamMap = hashMapOf<String, List<StreamAdapterItem>>()
        widgets.filter(shouldLoad).forEach { widget ->
            val request = widget.url?.let { Request(it) } ?: return@forEach
            try {
                // A null response skips the widget instead of throwing.
                val httpResponse = request.make() ?: return@forEach
                val resJo = JSONObject(httpResponse.getBody().orEmpty())
                // Widgets without an id share one key, so a later one overwrites an earlier one.
                widgetStreamMap[widget.id.orEmpty()] = widget.getStreamParser()?.invoke(resJo).orEmpty()
            } catch (e: Exception) {
                // A widget that fails to load is left out of the map
            }
        }
        return widgetStreamMap
    }

    companion object {
        const val TAG = "WidgetLoader"
    }
}
