/*
 * Parsers are exposed as suspend function values, and several of them share one private routine:
 * parseStream, parseNtk or parseNextRequest. Parsing is lenient, so a missing data or stream key
 * gives an empty result instead of an error. The NTK, breaking news and shortcuts parsers each
 * wrap all their contents in a single row item. When there are no contents, NTK gives an empty
 * list while breaking news and shortcuts give null.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.model

import android.net.Uri
import android.text.SpannableString
import com.yahoo.mobile.client.android.abu.common.utils.mapNonNull
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.abu.tv.ncp.model.getUrlByTag
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.parseToStreamContent
import com.yahoo.mobile.client.android.abu.tv.provider.model.parseToVideo
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.common.WidgetLoader.Request
import org.json.JSONObject

/**
 * Turns a widget's response into stream items. A widget response holds its contents in
 * `data.stream` (one content object each) and its paging in `data.pagination`
 * (`hasNextPage`, `endCursor`); the next page is the same url with `after` set to the cursor.
 */
object WidgetResultParseHelper {

    /**
     * Tag handed to getUrlByTag to choose the NTK image; a content without a thumbnail gets a null
     * imageUrl.
     */
    private const val NTK_THUMBNAIL_TAG = "670x376"

    /** "provider · comment count"; the count is left out when it is missing or zero. */
    fun concatProviderAndCommentCount(provider: String?, commentCount: Int?): String {
        // ("A", 0) gives "A", (null, null) gives "", ("", 5) gives "5" and ("A", 12) gives "A ·
        // 12".
        val count = commentCount?.takeIf { it > 0 } ?: return provider.orEmpty()
        return if (provider.isNullOrEmpty()) count.toString() else "$provider · $count"
    }

    private fun JSONObject.streamArray() = optJSONObject("data")?.optJSONArray("stream")

    /** Content objects become story items, or video items for VIDEO; invalid objects are dropped. */
    fun List<JSONObject>.parseToStreamList(): List<StreamAdapterItem> = mapNotNull { json ->
        json.parseToStreamContent()?.toStreamItem()
    }

    /**
     * Only VIDEO becomes a video item; every other content type the parser accepts becomes a story
     * item.
     */
    private fun StreamContent.toStreamItem(): StreamAdapterItem =
        if (contentType == StreamContent.ContentType.VIDEO) {
            StreamAdapterItem.VideoItem(this, parseToVideo())
        } else {
            StreamAdapterItem.StoryItem(this)
        }

    /**
     * The content id fills both imageId and contentId, and resultType is always "CONTENT".
     */
    private fun StreamContent.toNtkItem() = StreamAdapterItem.NtkItem(
        imageId = id,
        imageUrl = thumbnail?.getUrlByTag(NTK_THUMBNAIL_TAG),
        title = SpannableString(title),
        clickThroughUrl = url,
        dataProviderWithCommentNum = concatProviderAndCommentCount(provider, commentCount),
        isVideo = contentType == StreamContent.ContentType.VIDEO,
        type = contentType.name,
        contentId = id,
        resultType = "CONTENT",
        isHosted = isHosted
    )

    private fun JSONObject.parseStreamContents(): List<StreamContent> =
        streamArray()?.mapNonNull { it.parseToStreamContent() }.orEmpty()

    /**
     * The raw stream objects go to parseToStreamList, whose mapNotNull drops those that
     * parseToStreamContent rejects; with no stream array the result is an empty list.
     */
    private fun parseStream(json: JSONObject): List<StreamAdapterItem> =
        json.streamArray()?.mapNonNull { it }.orEmpty().parseToStreamList()

    /**
     * All NTK contents go into one TabNtk row; with none the result is an empty list, not null.
     */
    private fun parseNtk(json: JSONObject): List<StreamAdapterItem> =
        json.parseStreamContents().map { it.toNtkItem() }
            .takeIf { it.isNotEmpty() }
            ?.let { listOf(StreamAdapterItem.TabNtk(it)) }
            .orEmpty()

    /**
     * Null means no next page: no pagination object, hasNextPage false or missing, or a missing or
     * empty endCursor.
     */
    private fun parseNextRequest(request: Request, json: JSONObject): Request? {
        val pagination = json.optJSONObject("data")?.optJSONObject("pagination") ?: return null
        if (!pagination.optBoolean("hasNextPage", false)) {
            return null
        }
        val cursor = pagination.optStringNullable("endCursor")?.takeIf { it.isNotEmpty() } ?: return null
        val uri = Uri.parse(request.url)
        // Every other parameter is copied back with all its repeated values and any old after is
        // dropped, so a query of a=1&after=X&a=2 with cursor Y becomes a=1&a=2&after=Y; the method
        // and post body are carried over unchanged.
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it != "after" }.forEach { name ->
            uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        builder.appendQueryParameter("after", cursor)
        return Request(builder.build().toString(), request.method, request.postBody)
    }

    /**
     * The stream, content list, editorial and multi-stream parsers are the same parseStream call
     * under four names.
     */
    val streamParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { parseStream(it) }

    val contentListStreamParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { parseStream(it) }

    val editorialStreamParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { parseStream(it) }

    val multiStreamStreamParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { parseStream(it) }

    /**
     * Both NTK parsers run the same parseNtk.
     */
    val homeTabNtkParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { parseNtk(it) }

    val categoryTabNtkParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { parseNtk(it) }

    /**
     * Every item is given Severity Normal whatever the content says, and a null provider becomes
     * an empty string; with no contents the result is null.
     */
    val breakingNewsStreamParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { json ->
        json.parseStreamContents().map { content ->
            StreamAdapterItem.BreakingNews.Item(
                content.id,
                content.provider.orEmpty(),
                content.title,
                content.url,
                StreamAdapterItem.BreakingNews.Severity.Normal,
                content.contentType == StreamContent.ContentType.VIDEO
            )
        }.takeIf { it.isNotEmpty() }?.let { listOf(StreamAdapterItem.BreakingNews(it)) }
    }

    /**
     * One EmbedBlock per content, holding only its url; with no contents the result is an empty
     * list.
     */
    val embedBlockParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { json ->
        json.parseStreamContents().map { content ->
            StreamAdapterItem.EmbedBlock(content.url)
        }
    }

    /**
     * Each shortcut keeps only the title and url; with no contents the result is null.
     */
    val shortcutsParser: suspend (JSONObject) -> List<StreamAdapterItem>? = { json ->
        json.parseStreamContents().map { StreamAdapterItem.Shortcuts.Item(it.title, it.url) }
            .takeIf { it.isNotEmpty() }
            ?.let { listOf(StreamAdapterItem.Shortcuts(it)) }
    }

    /**
     * Both next-request parsers run the same parseNextRequest.
     */
    val streamNextRequestParser: suspend (Request, JSONObject) -> Request? = { request, json ->
        parseNextRequest(request, json)
    }

    val contentListNextRequestParser: suspend (Request, JSONObject) -> Request? = { request, json ->
        parseNextRequest(request, json)
    }

    /** The follow widget's answer: its stream is under `data.result.stream`. */
    fun followingStreamParser(json: JSONObject): List<StreamAdapterItem> =
        json.optJSONObject("data")?.optJSONObject("result")?.optJSONArray("stream")
            ?.mapNonNull { it }.orEmpty().parseToStreamList()
}
