/*
 * Builds a saved query request from the NCP request config, runs it on the given dispatcher and
 * turns the raw JSON answer into an Article or an error Article. getArticleByUUID and
 * getArticleByUrl differ only in which query key carries the lookup value. getArticle puts
 * together the query params, headers and cookies, then calls the Retrofit API of an
 * ArticleApiFactory that is built once and kept for later requests. The parse helpers use org.json
 * and fall back to null or 0 on unreadable input, so a bad answer becomes an error Article rather
 * than an exception.
 */
package com.valsatec.article.core.datasource.remote.article

import android.content.Context
import android.util.Log
import com.valsatec.article.core.config.NCPRequestConfig
import com.valsatec.article.core.utils.UserAgentUtils
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches one article from the NCP saved query of the article request config
 * (GET {baseUrl}/api/v1/gql/saved_query?id=&namespace=&version=&uuid= or &url=) and turns the answer
 * {"status":"OK","data":{"article":{...}}} into an [Article]. Failures answer Article(errorCode=...):
 * the HTTP status for a non-2xx reply, 600 when no reply arrived, 500 for an answer without an article.
 */
class ArticleRemote(
    context: Context,
    private val okHttpClient: OkHttpClient?,
    private val requestConfig: NCPRequestConfig,
    private val cookieProvider: ICookieProvider?,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    private val userAgent = UserAgentUtils.createUserAgentString(context)

    // Built on first use, so a bad base url fails the request (600) instead of the SDK's init.
    private var apiFactory: ArticleApiFactory? = null

    suspend fun getArticleByUUID(uuid: String): Article = getArticle(PARAM_UUID, uuid)

    suspend fun getArticleByUrl(url: String): Article = getArticle(PARAM_URL, url)

    private suspend fun getArticle(keyName: String, key: String): Article {
        val queryMap = HashMap<String, String>()
        with(requestConfig) {
            queryMap["id"] = queryId
            queryMap["namespace"] = nameSpace
            queryMap["version"] = queryVersion
            // Region and lang go out only when non-empty, site only when non-null, and the app id
            // only when not blank, under the config's own param name; the additional params can
            // replace any of these because they are put in after.
            if (region.isNotEmpty()) queryMap["region"] = region
            if (lang.isNotEmpty()) queryMap["lang"] = lang
            site?.let { queryMap["site"] = it }
            if (caasAppId.isNotBlank()) queryMap[caasAppIdParamName] = caasAppId
            queryMap.putAll(additionalRequestParams)
        }
        // Set last, so the additional params cannot replace the article asked for.
        queryMap[keyName] = key

        // The user agent goes in first, so a "User-Agent" entry in customHeaders replaces it.
        val headers = hashMapOf(HEADER_NAME_USER_AGENT to userAgent)
        headers.putAll(requestConfig.customHeaders)
        // Cookies become one header of name=value pairs joined by "; ", e.g. "a=1; b=2". A null or
        // empty list adds no header and leaves any Cookie from customHeaders in place.
        cookieProvider?.getCookies()
            ?.takeIf { it.isNotEmpty() }
            ?.let { cookies -> headers[HEADER_NAME_COOKIE] = cookies.joinToString("; ") { "${it.name}=${it.value}" } }

        // The request, the reading of the body and the parsing all run on the dispatcher, which is
        // Dispatchers.IO by default.
        return withContext(dispatcher) {
            try {
                // If building the factory throws IllegalArgumentException, apiFactory stays null,
                // so the next call tries to build it again.
                val api = (apiFactory ?: ArticleApiFactory(requestConfig.baseUrl, okHttpClient).also { apiFactory = it }).articleApi
                val response = api.getArticleAsync(queryMap, headers).await()
                val body = response.body()
                // A 2xx reply without a body gives 500; a non-2xx reply gives its own status, e.g.
                // a 404 gives Article(errorCode = 404).
                if (!response.isSuccessful || body == null) {
                    Log.d(TAG, "Error: article $key ${response.code()} ${response.message()}")
                    Article(errorCode = if (response.isSuccessful) ERROR_NO_ARTICLE else response.code())
                } else {
                    // The request id is the first comma-separated value of the y-rid header, e.g.
                    // "abc,def" gives "abc"; it is null when the header is missing.
                    val content = parseArticle(body.string(), response.headers()["y-rid"]?.split(",")?.firstOrNull())
                    content?.let { Article(it) } ?: Article(errorCode = ERROR_NO_ARTICLE)
                }
            } catch (ex: IOException) {
                Log.e(TAG, "apiCall exception ${ex.message}")
                Article(errorCode = ERROR_NETWORK)
            } catch (ex: IllegalArgumentException) {
                // Retrofit rejects a base url it cannot parse.
                Log.e(TAG, "apiCall exception ${ex.message}")
                Article(errorCode = ERROR_NETWORK)
            }
        }
    }

    /** The article of an answer whose status is "OK", or null. */
    private fun parseArticle(rawResponse: String, requestId: String?): ArticleContent? {
        val json = try {
            JSONObject(rawResponse)
        } catch (ex: JSONException) {
            Log.e(TAG, "Got article data which is not json: ${ex.message}")
            return null
        }
        // A status other than "OK", a missing data.article or an empty id each give null here,
        // which getArticle turns into error 500.
        if (json.optString("status") != STATUS_OK) return null
        val article = json.optJSONObject("data")?.optJSONObject("article") ?: return null
        val uuid = article.optString("id")
        if (uuid.isEmpty()) return null
        // Underscores are dropped and both sides are upper-cased, so "foo_bar" and "FooBar" both
        // match a constant FOO_BAR; an unknown or empty type falls back to STORY.
        val contentType = article.optString("contentType").replace("_", "").uppercase(Locale.ROOT)
        // A blank summary gives an empty list; any other summary becomes a one-element list.
        val summary = article.optString("summary")
        val type = ArticleType.values().firstOrNull { it.name.replace("_", "") == contentType } ?: ArticleType.STORY
        return ArticleContent(
            uuid = uuid,
            requestId = requestId,
            type = type,
            title = article.optString("title").takeIf { it.isNotEmpty() },
            link = article.optJSONObject("clickThroughUrl")?.optString("url")?.takeIf { it.isNotEmpty() },
            publisher = article.optJSONObject("provider")?.optString("displayName")?.takeIf { it.isNotEmpty() },
            publishedAt = parsePubDate(article.optString("pubDate")),
            isHosted = article.optBoolean("isHosted"),
            summaries = if (summary.isBlank()) emptyList() else listOf(summary),
            body = article.optString("body").takeIf { it.isNotEmpty() },
            slideshowImages = parseSlides(article.optJSONObject("slideshow")),
            // a video plays its own id, as the related stories' converter has it
            videoUuid = uuid.takeIf { type == ArticleType.VIDEO }
        )
    }

    /** The slides of "slideshow": {"slides":[{"headline","caption","image":{"originalUrl","url"}}]}, all of them; null when none. */
    private fun parseSlides(slideshow: JSONObject?): SlideshowImages? {
        val slides = slideshow?.optJSONArray("slides")?.takeIf { it.length() > 0 } ?: return null
        // Entries of slides that are not objects are skipped, so the total counts only the slides
        // that were kept.
        val items = (0 until slides.length()).mapNotNull { slides.optJSONObject(it) }.map { slide ->
            val caption = slide.optString("caption").takeIf { it.isNotEmpty() }
            // A slide without an image gets an empty originalUrl and a null url, and its caption
            // also serves as the image caption.
            val image = slide.optJSONObject("image")
            SlideshowImages.SlideshowItem(
                headline = slide.optString("headline").takeIf { it.isNotEmpty() },
                caption = caption,
                slideshowItemImage = ArticleImage(image?.optString("originalUrl").orEmpty(), caption, image?.optString("url")?.takeIf { it.isNotEmpty() })
            )
        }
        return SlideshowImages(items.size, items)
    }

    /** Seconds since the epoch of an ISO 8601 time such as "2026-12-16T08:00:00Z"; 0 when absent or unreadable. */
    private fun parsePubDate(pubDate: String): Long {
        if (pubDate.isEmpty()) return 0L
        // The millisecond pattern is used only when the text holds a dot. Parsing with Locale.US
        // reads the fields the same way whatever the device locale is. The epoch milliseconds are
        // divided by 1000, so 1500 ms gives 1 s.
        val format = if (pubDate.contains(".")) "yyyy-MM-dd'T'HH:mm:ss.SSSX" else "yyyy-MM-dd'T'HH:mm:ssX"
        return try {
            (SimpleDateFormat(format, Locale.US).parse(pubDate)?.time ?: 0L) / 1000L
        } catch (ex: Exception) {
            // Any parse failure, ParseException included, gives 0, the same value as a missing
            // date.
            0L
        }
    }

    companion object {
        private const val TAG = "ArticleRemote"
        const val HEADER_NAME_USER_AGENT = "User-Agent"
        const val HEADER_NAME_COOKIE = "Cookie"
        const val PARAM_UUID = "uuid"
        const val PARAM_URL = "url"
        const val STATUS_OK = "OK"
        /**
         * 600 lies above the standard HTTP status range, so it cannot be mistaken for a code taken
         * from response.code().
         */
        const val ERROR_NETWORK = 600
        const val ERROR_NO_ARTICLE = 500
    }
}
