package com.valsatec.article.ui.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.valsatec.article.ui.R
import com.valsatec.android.module.relatedstories.RelatedStoriesModuleController
import com.valsatec.article.ui.view.sections.ArticleHeaderView
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Article view: the app (HomerunApplication from the manifest) opens a story of stubs/news-server the way a
 * tap in the stream does (NewsContentActivity.getIntentForUUID); the article view shows its headline and body, and its
 * related stories, one of which opens on a tap.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleViewTest {

    companion object {
        // the app's start reads the content host (ArticleSDKHelper.init), so the server runs before the app is created
        @BeforeClass @JvmStatic fun start() {
            AppTesting.startNewsServer()
            // the related-stories module starts once a process (the app's start); earlier tests' starts named their servers
            RelatedStoriesModuleController::class.java.getDeclaredField("initialized").apply { isAccessible = true }.set(null, false)
        }
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun storyShowsItsHeadlineAndBody() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(NewsContentActivity::class.java, NewsContentActivity.getIntentForUUID(app, "topstories-001")).setup().get()
        AppTesting.idle(30)
        val sections = activity.requireViewById<ViewGroup>(R.id.article_ui_sdk_content_container)
        val shown = AppTesting.shownTexts(activity.window.decorView)
        val header = AppTesting.allViews(sections).filterIsInstance<ArticleHeaderView>().singleOrNull()
        assertEquals("headline (texts shown: $shown)", "City opens new riverside park", header?.getContent()?.title)
        val body = AppTesting.allViews(sections).filterIsInstance<WebView>().single()
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL?.data.orEmpty().contains("a small open-air stage along the river"))
        // the page engine reports the body drawn (Robolectric's WebView draws nothing and reports nothing)
        shadowOf(body).webViewClient.onPageFinished(body, shadowOf(body).lastLoadDataWithBaseURL!!.baseUrl)
        assertEquals("the article's sections are shown, not hidden behind the progress bar", View.VISIBLE, sections.visibility)
    }

    @Test
    fun relatedStoriesShowAndOpenOnATap() {
        val activity = openArticle("topstories-001")
        // stories of the same list as the article, asked of the news server by the related-stories module
        val shown = AppTesting.shownTextsOnceShowing(activity, "Late-night bus routes extended")
        assertTrue(shown.toString(), "Late-night bus routes extended" in shown)
        AppTesting.allViews(activity.window.decorView).filterIsInstance<RelatedStoryItemView>()
            .single { "Late-night bus routes extended" in AppTesting.shownTexts(it) }.performClick()
        val next = shadowOf(activity).nextStartedActivity
        val opened = openArticle(next)
        val header = AppTesting.allViews(opened.window.decorView).filterIsInstance<ArticleHeaderView>().singleOrNull()
        assertEquals("Late-night bus routes extended", header?.getContent()?.title)
    }

    /** Opens the article page of [intent] and lets its body be drawn. */
    private fun openArticle(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(NewsContentActivity::class.java, intent).setup().get()
        AppTesting.idle(30)
        AppTesting.allViews(activity.window.decorView).filterIsInstance<WebView>().forEach {
            shadowOf(it).webViewClient.onPageFinished(it, shadowOf(it).lastLoadDataWithBaseURL?.baseUrl)
        }
        return activity
    }

    private fun openArticle(uuid: String) = openArticle(NewsContentActivity.getIntentForUUID(RuntimeEnvironment.getApplication(), uuid))
}
