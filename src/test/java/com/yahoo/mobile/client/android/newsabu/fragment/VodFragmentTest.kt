package com.yahoo.mobile.client.android.newsabu.fragment

import android.content.Intent
import android.graphics.Color
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents
import com.yahoo.mobile.client.android.newsabu.model.content.Content
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Video page: in the started app, a TV list opens a video the way the app's code does
 * (ContentControlFragment.launchForTV with the activity as its controller); the VodFragment page shows the video and,
 * under it (VodContentFragment), the relevant news and related videos stubs/news-server answers for /v1/relevant.
 */
@RunWith(RobolectricTestRunner::class)
class VodFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTesting.startNewsServer()

        @AfterClass @JvmStatic
        fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun videoPageShowsTheServersRelevantNewsAndRelatedVideos() {
        val activity = AppTesting.startApp() as MainControlActivity
        AppTesting.idleWithProcessorService(10)
        val video = Content("video-002", "Riverside park opening, in pictures", "video", "https://video.example/riverside-park-opening.html")
        ContentControlFragment.launchForTV(0, arrayListOf(video), Color.BLACK, Color.BLACK, activity.supportFragmentManager, activity)
        AppTesting.idleWithProcessorService(40)

        val page = activity.supportFragmentManager.fragments.filterIsInstance<ContentControlFragment>().single()
        val texts = AppTesting.shownTexts(page.requireView())
        // the story of the video's provider and the video sharing its tag "city" (stubs/news-server/data)
        assertTrue(texts.toString(), texts.containsAll(listOf("Riverside park opening, in pictures",
            "Local bakery wins regional prize", "Bakery prize: the winning sourdough")))
    }

    /** A provider's video list pages on: each further batch joins the list that the open page reads from. */
    @Test
    fun providerListTakesAnotherBatchAfterTheReaderMovedIntoTheLastOne() {
        val activity = AppTesting.startApp() as MainControlActivity
        AppTesting.idle(10)
        fun video(n: Int) = Content("provider-video-$n", "Provider video $n", "video", "https://video.example/provider-video-$n.html")
        ContentControlFragment.launchForProviderContentList(video(0), arrayListOf(video(0), video(1)), 2, false,
            "provider-1", "Provider", activity.supportFragmentManager, activity)
        AppTesting.idle(10)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ContentControlFragment>().single()
        val pager = page.requireView().requireViewById<ViewPager>(R.id.contentViewPager)
        // the provider's next batch, as ProcessorService tells it when a fetch of the provider's contents returns
        fun batch(offset: Int, vararg n: Int) = LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
            Intent("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS_SUCCESS")
                .putExtra("key_provider_uuid", "provider-1").putExtra("key_offset", offset)
                .putExtra("key_next_offset", offset + n.size).putExtra("key_content", BatchedContents(n.map(::video))))

        batch(2, 2, 3)
        AppTesting.idle(5)
        pager.setCurrentItem(3, false)
        AppTesting.idle(5)
        batch(4, 4, 5)
        AppTesting.idle(5)

        assertEquals(6, pager.adapter!!.count)
        assertEquals(3, pager.currentItem)
    }
}
