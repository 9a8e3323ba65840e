package com.valsatec.article.ui.slideshow.lightbox.ui

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.valsatec.article.ui.R
import com.valsatec.article.ui.slideshow.carousel.ArticleCarouselView
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Image lightbox: the app opens the slideshow story world-007 of stubs/news-server as a tap in the stream does
 * (NewsContentActivity.getIntentForUUID); a tap on its second slide in the article's carousel opens the lightbox at
 * that slide, which pages through the story's three slides and shows the slide's headline, caption and counter.
 */
@RunWith(RobolectricTestRunner::class)
class ImageLightboxActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun tappedSlideOpensTheLightboxAtThatSlide() {
        val app = RuntimeEnvironment.getApplication()
        val article = Robolectric.buildActivity(NewsContentActivity::class.java, NewsContentActivity.getIntentForUUID(app, "world-007")).setup().get()
        AppTesting.idle(30)
        // the page engine reports the body drawn, which shows the article's sections (Robolectric's WebView reports nothing)
        val body = AppTesting.allViews(article.window.decorView).filterIsInstance<WebView>().single()
        shadowOf(body).webViewClient.onPageFinished(body, shadowOf(body).lastLoadDataWithBaseURL!!.baseUrl)
        val carousel = AppTesting.allViews(article.window.decorView).filterIsInstance<ArticleCarouselView>().single()
        val slides = AppTesting.allViews(carousel).filterIsInstance<ImageView>().filter { it.isShown }
        assertEquals(3, slides.size)
        slides[1].performClick()

        val intent = shadowOf(app).nextStartedActivity
        val lightbox = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        AppTesting.idle(20)
        val pager = lightbox.requireViewById<ViewPager2>(R.id.custom_view_pager)
        assertEquals(3, pager.adapter?.itemCount)
        assertEquals(1, pager.currentItem)
        val texts = AppTesting.shownTexts(lightbox.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("2 / 3", "The old quay at dawn", "Fishing boats wait for the tide.")))
    }
}
