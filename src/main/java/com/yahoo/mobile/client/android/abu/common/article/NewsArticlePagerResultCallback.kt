package com.yahoo.mobile.client.android.abu.common.article

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

/**
 * Receives the article the user ended on in the news article pager and scrolls the stream to it
 * once the caller is resumed again (see [scrollToResult]).
 *
 * @param recyclerViewGetter the stream's list, read when the result arrives
 * @param resultIndexFinder the list position of an article uuid, -1 when it is not in the list
 * @param ntkResultHandler told the uuid when the article is a need-to-know item
 */
class NewsArticlePagerResultCallback(
    private val lifecycleScope: LifecycleCoroutineScope,
    internal val recyclerViewGetter: () -> RecyclerView?,
    internal val resultIndexFinder: (String) -> Int,
    internal val ntkResultHandler: ((String) -> Unit)? = null,
) : ActivityResultCallback<NewsArticlePagerResultContract.Result?> {

    override fun onActivityResult(result: NewsArticlePagerResultContract.Result?) {
        // A canceled pager gives no result and nothing moves.
        result ?: return
        @Suppress("DEPRECATION")
        lifecycleScope.launchWhenResumed {
            scrollToResult(result)
        }
    }
}
