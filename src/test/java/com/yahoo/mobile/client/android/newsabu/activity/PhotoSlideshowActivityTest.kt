package com.yahoo.mobile.client.android.newsabu.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.yahoo.android.slideshow.model.SlideShowElement
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Photos (job 5): the slideshow started by the app's launcher helper pages through the photos from the given one. */
@RunWith(RobolectricTestRunner::class)
class PhotoSlideshowActivityTest {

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
}
