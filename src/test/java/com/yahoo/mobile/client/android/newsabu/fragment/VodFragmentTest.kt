package com.yahoo.mobile.client.android.newsabu.fragment

import android.graphics.Color
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity
import com.yahoo.mobile.client.android.newsabu.model.content.Content
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Video page (job 6): in the started app, a TV list opens a video the way the app's code does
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
}
