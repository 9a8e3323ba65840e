package com.yahoo.mobile.client.android.newsabu.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.yahoo.android.slideshow.model.SlideShowElement
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.OwnNewsData
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Photos: the slideshow started by the app's launcher helper pages through the photos from the given one; one
 * opened by a story's id shows that story's photos from the news server (a data folder of the test's own), an unknown
 * id leaves the screen on its error overlay.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoSlideshowActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = OwnNewsData.start()
        @AfterClass @JvmStatic fun stop() = OwnNewsData.stop()
    }

    @Test
    fun pagesThroughThePhotosFromTheGivenOne() {
        // launched from a screen (an article page), as ContentFragment does
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val photos = Array(3) { SlideShowElement("http://localhost:1/photo$it.jpg") }
        PhotoSlideshowActivity.launchActivity(screen, photos, 1)
        val activity = Robolectric.buildActivity(PhotoSlideshowActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val pager = activity.findViewById<View>(R.id.vpSlideshow) as ViewPager
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        val page = activity.requireViewById<TextView>(R.id.tvPageNumber)
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(activity.getString(R.string.slideshow_page, 2, 3), page.text.toString())
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.slideshow_page, 3, 3), page.text.toString())
    }

    @Test
    fun openedByIdShowsTheStorysPhotosOrStaysOnItsErrorOverlay() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        for ((id, photos) in listOf(OwnNewsData.SLIDESHOW_ID to OwnNewsData.SLIDES.size, "no-such-story" to 0)) {
            // by the story's id alone, as a slideshow story's page opens it (ContentFragment)
            PhotoSlideshowActivity.launchActivity(screen, id)
            val activity = Robolectric.buildActivity(PhotoSlideshowActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            // the photos come through ProcessorService (InflateContentProcessor: /v1/contents) as Android runs it
            AppTesting.idleWithProcessorService(30)

            val pager = activity.findViewById<View>(R.id.vpSlideshow) as ViewPager
            assertEquals(id, photos, pager.adapter!!.count)
            assertEquals(id, if (photos > 0) View.GONE else View.VISIBLE, activity.requireViewById<View>(R.id.fl_error_overlay).visibility)
            if (photos > 0) {
                assertEquals(activity.getString(R.string.slideshow_page, 1, photos), activity.requireViewById<TextView>(R.id.tvPageNumber).text.toString())
            }
        }
    }
}
