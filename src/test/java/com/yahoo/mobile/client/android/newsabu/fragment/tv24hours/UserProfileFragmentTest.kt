package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours

import android.os.Looper
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A chat user's profile: in the started app, a live chat opens a user's profile the way the app's code does
 * (UserProfileFragment.launch with the activity as its controller). It shows the user's badges and followed channels
 * that stubs/news-server answers (/v1/tv/get_user_tag, /v1/tv/user_following; data/tv-users.jsonl); tapping a badge
 * opens the badge carousel (UsertagsDialogFragment) with the badge's description.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTesting.startNewsServer()

        @AfterClass @JvmStatic
        fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun profileShowsTheUsersBadgesAndChannels() {
        val activity = AppTesting.startApp() as MainControlActivity
        idle(10)
        UserProfileFragment.launch(activity.supportFragmentManager, activity, "chat-user-1", "Ming", null)
        // the followed channels' list lays its rows out once the window is laid out; the badges come by a request of their own
        val texts = listOf("Kitchen Club", "Home cook", "Night owl").map { AppTesting.shownTextsOnceShowing(activity, it) }.last()
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        assertTrue(texts.toString(), texts.containsAll(listOf("Ming", "Home cook", "Night owl", "Kitchen Club")))

        // the first badge
        AppTesting.allViews(profile.requireView()).first { it.getTag(R.id.position) == 0 }.performClick()
        idle(10)
        val carousel = profile.childFragmentManager.findFragmentByTag("userTag_carousel") as UsertagsDialogFragment
        val carouselTexts = AppTesting.shownTexts(carousel.requireDialog().window!!.decorView)
        assertTrue(carouselTexts.toString(), carouselTexts.contains("Watched Kitchen Club live"))
    }

    /** Two TV screens asking for the TV navigation while one fetch of it is on its way both hear how it ended. */
    @Test
    fun everyNavigationCallerWaitingOnOneFetchHearsTheAnswer() {
        val activity = AppTesting.startApp()
        val heard = mutableListOf<String>()
        fun caller(name: String) = object : Tv24HoursManager.INavigationRequestCallback {
            override fun onGet(hits: List<ChannelCategory>) { heard.add(name) }
            override fun getError() { heard.add(name) }
        }
        val manager = Tv24HoursManager.getInstnace(activity)
        manager.loadNavigation(caller("first"))
        manager.loadNavigation(caller("second"))
        repeat(50) { if (heard.size < 2) idle(1) }
        assertEquals(listOf("first", "second"), heard.sorted())
    }

    private fun idle(times: Int) = repeat(times) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
