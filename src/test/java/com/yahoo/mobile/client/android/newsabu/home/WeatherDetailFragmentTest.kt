/*
 * Checks the weather detail page hosted in a bare activity. The fragment is attached
 * synchronously, and the title text and the WebView's loaded URL are read back. The test then
 * calls the page-finished callback directly to show that the share bar starts hidden and appears
 * once loading ends.
 */
package com.yahoo.mobile.client.android.newsabu.home

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home cards: the weather page shows its category title, loads the page and shows the share bar once it has loaded. */
@RunWith(RobolectricTestRunner::class)
class WeatherDetailFragmentTest {

    @Test
    fun loadsThePageAndShowsSharingWhenDone() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Robolectric's WebView shadow only records the requested URL, so nothing is fetched from
        // this address.
        val page = "http://localhost:1/weather/hk"
        val fragment = WeatherDetailFragment.newInstance(page, "http://localhost:1/share", "Sunny", "28°C", "Weather")
        // commitNow attaches the fragment at once, so its view exists after the looper is idled.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val root = fragment.requireView()
        assertEquals("Weather", root.requireViewById<TextView>(R.id.menu_item_title).text.toString())
        val web = root.requireViewById<WebView>(R.id.wvContent)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        val share = root.requireViewById<View>(R.id.shareButtonGroup)
        assertEquals(View.GONE, share.visibility)
        // Calling the installed client's onPageFinished stands in for the page finishing loading,
        // because the shadow WebView never finishes a load by itself.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        assertEquals(View.VISIBLE, share.visibility)
    }
}
