/*
 * Provides the news tab list either from a JSON file in the app's files directory or from the
 * tab-list API, and reads or updates the user's tab order. Each public call runs on the IO
 * dispatcher. A remote fetch with status OK writes its JSON to the file that getCachedTabList
 * reads, and each cache read first deletes tab-list files whose name carries a different version.
 */
package com.yahoo.mobile.client.android.newsabu.newstab

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.abu.common.network.BasicUriBuilder
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsUserTabOrderRequest
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FilenameFilter

class NewsTabRepository {
    companion object {
        private const val TAG = "NewsTabRepository"
        private const val FILE_NAME_CACHED_TAB_LIST_PREFIX = "newsTabList"
        private const val FILE_NAME_CACHED_TAB_LIST_SUFFIX = ".txt"
        /**
         * Part of the cache file name, so changing it makes files written under any other value
         * count as outdated.
         */
        private const val FILE_NAME_CACHED_TAB_LIST_VERSION = "5400"
        private const val FILE_NAME_CACHED_TAB_LIST =
            FILE_NAME_CACHED_TAB_LIST_PREFIX + FILE_NAME_CACHED_TAB_LIST_VERSION + FILE_NAME_CACHED_TAB_LIST_SUFFIX
        private const val PREF_NEWS_TAB = "PREF_NEWS_TAB"
    }

    suspend fun getCachedTabList(): JSONObject? = withContext(Dispatchers.IO) {
        removeOutdatedCacheFiles()
        val file = File(ContextRegistry.getApplicationContext().filesDir, FILE_NAME_CACHED_TAB_LIST)
        if (!file.exists()) return@withContext null
        val rawData = file.readText()
        // Not caught here: file text that isn't valid JSON makes JSONObject throw to the caller.
        JSONObject(rawData)
    }

    /**
     * Errors are logged, not thrown, so a failed cleanup doesn't stop the cache read that follows;
     * the inner catch lets one failed deletion leave the rest running.
     */
    private fun removeOutdatedCacheFiles() {
        try {
            // Cached tab list files of any other version
            File(ContextRegistry.getApplicationContext().filesDir.path).listFiles(FilenameFilter { _, name ->
                name != null &&
                    name.startsWith(FILE_NAME_CACHED_TAB_LIST_PREFIX) &&
                    name.endsWith(FILE_NAME_CACHED_TAB_LIST_SUFFIX) &&
                    name != FILE_NAME_CACHED_TAB_LIST
            })
                ?.forEach { file ->
                    try {
                        file.delete()
                    } catch (ex: Exception) {
                        Log.e(TAG, "Unable to delete ${file.name}", ex)
                    }
                }
        } catch (ex: Exception) {
            Log.e(TAG, "Unable to access filesDir", ex)
        }
    }

    /**
     * Overwrites the whole current-version file; only a remote fetch with status OK calls this.
     */
    private suspend fun updateCachedTabList(json: JSONObject) = withContext(Dispatchers.IO) {
        val file = File(ContextRegistry.getApplicationContext().filesDir, FILE_NAME_CACHED_TAB_LIST)
        val rawData = json.toString()
        file.writeText(rawData)
    }

    suspend fun getRemoteTabListAndCached(): JSONObject? = withContext(Dispatchers.IO) {
        // Supported tabs with field values x and y give ["x","y","standard"]; with none it is
        // ["standard"].
        val queryString = Utils.getSupportedCustomTabs()
            .map { it.fieldValue }
            .plus("standard")
            .joinToString(
                separator = ",",
                prefix = "[",
                postfix = "]",
                transform = { "\"$it\"" }
            )
        val host = NewsAppHostProvider.apiHost
        val url = BasicUriBuilder.createUri("tab-list", "news", "v1")
            .appendQueryParameter("tabStyles", queryString)
            .build().toString()
        val client = JsonHttpClientFactory.createClient(host, true)
        val result = client.suspendGet(url)
        // The result is returned even when its status isn't OK, so callers must check status
        // themselves.
        if (result.optStringNullable("status") == "OK") {
            updateCachedTabList(result)
        }
        return@withContext result
    }

    suspend fun getUserTabOrder(): List<String> = withContext(Dispatchers.IO) {
        try {
            // The empty-string default parses to null and so to an empty list; stored text that
            // fails to parse also yields an empty list.
            val rawString =
                SharedStore.getInstance().getString("key_news_tab_user", "")
            Gson().fromJson<List<String>>(rawString, object : TypeToken<List<String>>() {}.type)
                ?: emptyList()
        } catch (ex: Exception) {
            emptyList()
        }
    }

    suspend fun updateUserTabOrder(request: NewsUserTabOrderRequest): List<String> =
        withContext(Dispatchers.IO) {
            updateUserTabOrderBlock(request)
        }
}
