/*
 * Builds Intents for NewsContentActivity from pager info, a single UUID or a URL. URLs must first
 * pass isArticleContent, which uses the region given at construction, and give null when rejected.
 */
package com.yahoo.mobile.client.android.newsabu.content

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo

class ArticleIntentProvider(private val region: String) {

    // Try to filter out non-article content.
    private fun isArticleContent(uri: Uri): Boolean {
        if (uri.scheme != "https") {
            return false
        }

        val host = uri.host
        // matches requires the whole host to fit: an optional subdomain prefix, then yahoo.com or
        // yahoo.net, then optionally a dot and the region. With region "tw", news.yahoo.com and
        // yahoo.com.tw pass.
        if (host != null && Regex("^([a-zA-Z0-9\\-\\.]+\\.)?yahoo\\.(com|net)(\\.$region)?").matches(host)) {
            val pathSegments = uri.pathSegments?.takeIf { it.isNotEmpty() }
            // The path may have at most two segments, and the last must end in .html:
            // /news/story.html passes, while /a/b/c.html and /news/ fail.
            if (pathSegments != null && pathSegments.size <= 2) {
                val last = pathSegments.last()
                if (last.endsWith(".html")) {
                    return true
                }
            }
        }

        return false
    }

    fun getIntentForPager(context: Context, pagerLaunchInfo: NewsArticlePagerLaunchInfo): Intent =
            NewsContentActivity.getIntentForUUIDs(context, pagerLaunchInfo)

    fun getIntentForUri(context: Context, uri: Uri, isVideo: Boolean): Intent? {
        if (!isArticleContent(uri)) {
            return null
        }
        return NewsContentActivity.getIntentForURL(context, uri.toString(), isVideo)
    }

    fun getIntentForURL(context: Context, url: String, isVideo: Boolean): Intent? =
            getIntentForUri(context, Uri.parse(url), isVideo)

    /**
     * A UUID goes straight to the activity without filtering and never yields null.
     */
    fun getIntentForUUID(context: Context, uuid: String, isVideo: Boolean): Intent =
            NewsContentActivity.getIntentForUUID(context, uuid, isVideo)
}
