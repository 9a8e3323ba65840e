/*
 * Checks the simple web view screen started through AbuSimpleWebViewActivity.launch. The activity
 * is built from the intent launch started from a caller. After the main looper idles, its toolbar
 * must show the given title and its WebView must have loaded the given URL. findWebView searches
 * the view tree depth first for the first WebView.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web page screen, started with the intent of its launch helper, shows the given title and loads the given URL. */
@RunWith(RobolectricTestRunner::class)
class AbuSimpleWebViewActivityTest {

    @Test
    fun webPageScreenLoadsTheGivenUrl() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val url = "https://news.example/topstories-001.html"
        AbuSimpleWebViewActivity.launch(caller, "City park", url)
        // Pops the intent that launch started on the caller, carrying the title and URL.
        val activity = Robolectric.buildActivity(AbuSimpleWebViewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("City park", activity.requireViewById<Toolbar>(R.id.toolbar).title)
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so no page is
        // actually fetched.
        assertEquals(url, shadowOf(findWebView(activity.window.decorView)!!).lastLoadedUrl)
    }

    /**
     * Returns the view itself if it is a WebView, otherwise the first match among its children in
     * order, otherwise null.
     */
    private fun findWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }
}
