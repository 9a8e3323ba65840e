// Stand-in for the Canvass comments SDK (not served by any registry): the comment stream's presenter, talking to the server that canvass.base.url names.
package com.yahoo.canvass.stream.ui.presenter

import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.message.Details
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Loads a stream's messages (or one message's replies), posts new ones and votes. Network work runs
 * on a background thread; results reach the view on the main thread.
 */
class StreamPresenter @JvmOverloads constructor(
    private var view: StreamView? = null,
    private var params: CanvassParams = CanvassParams.Builder().build()
) {

    interface StreamView {
        /** parentMessageId is null for the top-level stream; append adds a further page. */
        fun onMessagesLoaded(messages: List<Message>, parentMessageId: String?, append: Boolean)
        fun onMessagePosted(message: Message)
        fun onLinkDetected(detail: LinkMessageDetail)
        fun onStreamError(error: Throwable)
    }

    /** URLs found in the message box by the last detectAndResolveLink. */
    val detectedUrls: MutableList<String> = ArrayList()

    /** Cursor of the next page, null when the last page was read. */
    var nextCursor: String? = null
        private set

    private val gson = Gson()
    private val tagsStore = TrendingTagsStore.instance
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** For a presenter made without params (the trending tags view): the stream it works on. */
    fun initializeStreamPresenter(params: CanvassParams) {
        this.params = params
    }

    /** Asks the server for the stream's trending tags; they reach the tags store and its collectors. */
    fun getTrendingTags(selectedTags: List<String>) {
        run({
            val url = url("tags", "trending")
            selectedTags.forEach { url.addQueryParameter("selected", it) }
            gson.fromJson(call(url.build(), null), TagsPage::class.java).tags.orEmpty()
        }) { tagsStore.setTrendingTags(it) }
    }

    /** Hands each new list of trending tags to the collector until the calling coroutine ends. */
    suspend fun addTrendingTagsCollector(collector: FlowCollector<List<String>>) {
        tagsStore.trendingTags.collect(collector)
    }

    fun getMessages(sortBy: String, cursor: String, append: Boolean) = load(null, sortBy, cursor, append)

    fun getRepliesForAMessage(messageId: String, sortBy: String, cursor: String, append: Boolean) =
        load(messageId, sortBy, cursor, append)

    /** Collects the URLs in the box's text; with resolve set, the first one becomes the link to post. */
    fun detectAndResolveLink(editText: EditText, resolve: Boolean) {
        val text = editText.text?.toString().orEmpty()
        detectedUrls.clear()
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            detectedUrls.add(matcher.group())
        }
        if (resolve && detectedUrls.isNotEmpty()) {
            view?.onLinkDetected(LinkMessageDetail(detectedUrls[0]))
        }
    }

    fun postTextMessage(text: String, parentMessageId: String?) =
        post(Details().apply { content = text }, parentMessageId)

    fun setUpAndPostGifMessage(gif: Gif, text: String, parentMessageId: String?) {
        val details = Details().apply { content = text }
        gif.gifs.firstOrNull()?.gifImages?.url?.let { details.imageMessageDetails.add(ImageMessageDetail(it)) }
        post(details, parentMessageId)
    }

    fun setUpAndPostLinkMessage(linkDetails: LinkMessageDetail, text: String, parentMessageId: String?) {
        val details = Details().apply { content = text }
        details.linkMessageDetails.add(linkDetails)
        post(details, parentMessageId)
    }

    /** vote is "up", "down" or "clear". */
    fun vote(message: Message, vote: String) {
        run({
            val body = JsonObject().apply { addProperty("vote", vote) }
            call(url("messages", message.messageId, "vote").build(), body)
        }) {}
    }

    fun reportAbuse(message: Message, reason: String) {
        run({
            val body = JsonObject().apply { addProperty("reason", reason) }
            call(url("messages", message.messageId, "abuse").build(), body)
        }) {}
    }

    fun dispose() = executor.shutdownNow()

    private fun load(parentMessageId: String?, sortBy: String, cursor: String, append: Boolean) {
        run({
            val url = url("messages").addQueryParameter("sortBy", sortBy)
            if (parentMessageId != null) url.addQueryParameter("parentId", parentMessageId)
            if (cursor.isNotEmpty()) url.addQueryParameter("cursor", cursor)
            params.selectedTags.forEach { url.addQueryParameter("tag", it) }
            gson.fromJson(call(url.build(), null), Page::class.java)
        }) { page ->
            nextCursor = page.nextCursor
            view?.onMessagesLoaded(page.messages.orEmpty(), parentMessageId, append)
        }
    }

    private fun post(details: Details, parentMessageId: String?) {
        run({
            val body = JsonObject().apply {
                addProperty("namespace", params.namespace)
                addProperty("contextId", params.contextId)
                addProperty("parentId", parentMessageId)
                add("details", gson.toJsonTree(details))
            }
            gson.fromJson(call(url("messages").build(), body), Message::class.java)
        }) { view?.onMessagePosted(it) }
    }

    private fun url(vararg segments: String): HttpUrl.Builder {
        val base = System.getProperty(Canvass.BASE_URL_PROPERTY)?.toHttpUrlOrNull()
            ?: throw IllegalStateException("no comments server: set ${Canvass.BASE_URL_PROPERTY}")
        val builder = base.newBuilder()
        segments.forEach { builder.addPathSegment(it) }
        return builder.addQueryParameter("namespace", params.namespace)
            .addQueryParameter("contextId", params.contextId)
    }

    private fun call(url: HttpUrl, body: JsonObject?): String {
        val canvass = Canvass.peekInstance()
        val request = Request.Builder().url(url).apply {
            canvass?.config?.cookieProvider?.getYTCookies()?.let { header("Cookie", it) }
            if (body != null) post(body.toString().toRequestBody("application/json".toMediaType()))
        }.build()
        (canvass?.config?.okHttpClient ?: OkHttpClient()).newCall(request).execute().use { response ->
            check(response.isSuccessful) { "comments server answered ${response.code} for ${url.encodedPath}" }
            return response.body!!.string()
        }
    }

    private fun <T> run(work: () -> T, onResult: (T) -> Unit) {
        executor.execute {
            val result = runCatching(work)
            mainHandler.post {
                result.fold(onResult) { view?.onStreamError(it) }
            }
        }
    }

    private class TagsPage {
        var tags: List<String>? = null
    }

    private class Page {
        var messages: List<Message>? = null
        var nextCursor: String? = null
    }
}
