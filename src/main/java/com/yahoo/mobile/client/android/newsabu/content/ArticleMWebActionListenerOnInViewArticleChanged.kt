/*
 * Drives an in-view mobile-web article's screen controller. It follows the article's follow-state
 * updates and pushes only changed values, and it starts the share flow for the article.
 */
package com.yahoo.mobile.client.android.newsabu.content

import android.app.Activity

import com.valsatec.article.ui.mweb.ArticleMwebInViewArticle
import com.valsatec.article.ui.mweb.ArticleMwebScreenController

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal suspend fun onInViewArticleChangedScope(
    article: ArticleMwebInViewArticle,
    articleMWebActionListener: ArticleMWebActionListener,
    screenController: ArticleMwebScreenController,
    uuid: String,
    activity: Activity
) {
    // Shared with the child coroutines of the supervisor scope below
    var followJob: Job? = null
    // Last pushed follow state. It starts as null, so the first emitted value is always forwarded.
    var isFollowed: Boolean? = null

    supervisorScope {
        followJob = launch {
            articleMWebActionListener
                .followStateUpdates(uuid)
                .collect { followed ->
                    if (isFollowed != followed) {
                        isFollowed = followed
                        screenController.onArticleFollowState(
                            uuid = uuid,
                            isFollowed = followed
                        )
                    }
                }
        }
        // Clears the cached state when the collector ends by completion, failure or cancellation.
        followJob?.invokeOnCompletion {
            isFollowed = null
        }

        // Runs right after the collector is launched. Because supervisorScope waits for its
        // children, this function returns only once the follow collection completes.
        screenController.onArticleShare(
            uuid = uuid,
            title = article.title,
            publisher = article.publisher,
            activity = activity
        )
    }
}
