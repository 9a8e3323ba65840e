/*
 * Packs six unrelated jobs into one Runnable, chosen by taskType, so a single class can be posted
 * to handlers or executors. Each branch casts target to the type it needs, so a mismatched pair
 * throws ClassCastException when run. Values 0 to 4 select fixed branches, and every other value
 * falls through to the creative timeout branch.
 */
package com.valsatec.article.ui.view.rubix

import android.app.Application
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.yahoo.mobile.client.android.newsabu.notification.NotificationDebuggerActivity
import prewarm.PrewarmIdleHandler
import java.util.concurrent.Executors
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.rendering.loading.CreativeFactory
import org.prebid.mobile.rendering.sdk.InitializationNotifier
import org.prebid.mobile.rendering.sdk.SdkInitializer

class MultiTaskRunnable(
        private val target: Any,
        private val taskType: Int,
) : Runnable {
    override fun run() {

        when (taskType) {
            0 -> {
                // The loaded flag is set before the host callback and the size update run.
                target as ArticleWebViewWithFloatingModules
                target.webViewHtmlWindowLoaded = true
                target.articleWebViewHost?.onWebViewWindowLoaded()
                target.updateModuleViewSizeToHtml()
            }
            1 -> {
                target as TextView
                NotificationDebuggerActivity.scrollToBottom(target)
            }
            2 -> {
                target as ContentLoadingProgressBar
                target.d = true
                target.removeCallbacks(target.f)
                target.c = false
                // Elapsed time since a decides the outcome: at 500 ms or more, or when a is -1,
                // the bar hides at once; after 200 ms, e is posted to run in 300 ms.
                val diff = System.currentTimeMillis() - target.a
                if (diff >= 500L || target.a == -1L) {
                    target.visibility = View.GONE
                } else {
                    // Setting b makes later runs skip posting e again.
                    if (!target.b) {
                        target.postDelayed(target.e, 500L - diff)
                        target.b = true
                    }
                }
            }
            3 -> {
                target as Application
                try {
                    // Defer the prewarm until this thread's message queue is idle.
                    Looper.myQueue().addIdleHandler(PrewarmIdleHandler(target))
                } catch (e: Throwable) {
                    Log.e("ArticleWebViewPreloader", "Oops!", e)
                    ArticleTrackingUtils.logWebViewPrewarmErrors("ArticleWebViewPreloader", "preloadWebView", e.toString())
                }
            }
            4 -> {
                target as InitializationNotifier

                // A fresh two-thread pool is created on each run and handed to the initializer.
                val service = Executors.newFixedThreadPool(2)
                SdkInitializer.runBackgroundTasks(target, service)
            }
            else -> {
                target as CreativeFactory
                // Only a factory not yet FINISHED is marked EXPIRED and reports the timeout
                // failure through d.
                if (target.g != CreativeFactory.TimeoutState.FINISHED) {
                    target.g = CreativeFactory.TimeoutState.EXPIRED
                    val e = AdException("SDK internal error", "Creative factory Timeout")
                    target.d.onFailure(e)
                }
            }
        }
    }
}
