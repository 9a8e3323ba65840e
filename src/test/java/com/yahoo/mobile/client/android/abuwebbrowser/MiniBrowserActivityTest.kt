/*
 * Checks that a story URL launched into MiniBrowserActivity stays there. The browser is built from
 * the intent its launch helper started from a caller, and the main looper idles. Afterwards the
 * browser must not be finishing, and its WebView must have loaded the URL. findWebView walks the
 * view tree depth first for the first WebView.
 */
package com.yahoo.mobile.client.android.abuwebbrowser

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * With the app started (HomerunApplication), a story opened the way a non-hosted story's tap opens it
 * (MiniBrowserActivity.launch, allow-list only) stays in the mini browser and loads there.
 */
@RunWith(RobolectricTestRunner::class)
class MiniBrowserActivityTest {

    @Test
    fun storyUrlOpensInTheMiniBrowser() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val url = "https://news.example/topstories-001.html"
        MiniBrowserActivity.launch(caller, url, true)
        // Pops the intent that launch started on the caller.
        val browser = Robolectric.buildActivity(MiniBrowserActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Checked after the idle, so work the browser posted during start has already run.
        assertFalse(browser.isFinishing)
        // The WebView shadow records the URL given to loadUrl. Nothing is fetched.
        assertEquals(url, shadowOf(findWebView(browser.window.decorView)!!).lastLoadedUrl)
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
