package com.valsatec.article.ui.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.valsatec.article.ui.R
import com.valsatec.article.ui.view.sections.ArticleHeaderView
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import newsserver.NewsServer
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
        private lateinit var server: NewsServer

        // the app's start reads the content host (ArticleSDKHelper.init), so the server runs before the app is created
        @BeforeClass @JvmStatic
        fun start() {
            server = NewsServer.start(0)
            System.setProperty("newsabu.api.host", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("newsabu.api.host")
        }
    }

    @Test
    fun storyShowsItsHeadlineAndBody() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(NewsContentActivity::class.java, NewsContentActivity.getIntentForUUID(app, "topstories-001")).setup().get()
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val sections = activity.requireViewById<ViewGroup>(R.id.article_ui_sdk_content_container)
        val shown = all(activity.window.decorView).filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }
        val header = all(sections).filterIsInstance<ArticleHeaderView>().singleOrNull()
        assertEquals("headline (texts shown: $shown)", "City opens new riverside park", header?.getContent()?.title)
        val body = all(sections).filterIsInstance<WebView>().single()
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL?.data.orEmpty().contains("a small open-air stage along the river"))
        // the page engine reports the body drawn (Robolectric's WebView draws nothing and reports nothing)
        shadowOf(body).webViewClient.onPageFinished(body, shadowOf(body).lastLoadDataWithBaseURL!!.baseUrl)
        assertEquals("the article's sections are shown, not hidden behind the progress bar", View.VISIBLE, sections.visibility)
    }

    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
