package com.valsatec.article.ui.view

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.valsatec.article.ui.R
import com.valsatec.article.ui.view.sections.ArticleHeaderView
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
 * Article view (job 43): the app (HomerunApplication from the manifest) opens a story of stubs/news-server the way a
 * tap in the stream does (NewsContentActivity.getIntentForUUID); the article view shows its headline and body.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleViewTest {

    companion object {
        // the app's start reads the content host (ArticleSDKHelper.init), so the server runs before the app is created
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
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
}
