package com.yahoo.mobile.client.android.newsabu.newstab.follow

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.InterMediateActivity
import com.yahoo.mobile.client.android.abu.common.activitylifecyclecallbacks.CurrentForegroundActivityRef
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.SignedInTesting
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Follow tab: the app starts as StartAppTest starts it, on a news-server data folder of the test's own, and the
 * user taps the news tab's "Follow" tab (the server's tab list holds it). Signed out, FollowTabFragment asks to log in,
 * and its button opens sign-in; signed in, having followed a provider from its stream screen (the follow
 * reaches the server and the app's follow database), it shows that provider's stories and no others.
 */
@RunWith(RobolectricTestRunner::class)
class FollowTabFragmentTest {

    companion object {
        @ClassRule @JvmField
        val folder = TemporaryFolder()

        @BeforeClass @JvmStatic
        fun start() = SignedInTesting.startNewsServer(folder.root.toPath())

        @AfterClass @JvmStatic
        fun stop() = SignedInTesting.stopNewsServer()
    }

    @After
    fun signOut() = SignedInTesting.signOut()

    @Test
    fun signedInFollowTabShowsTheStoriesOfTheFollowedProvider() {
        SignedInTesting.signIn()
        SignedInTesting.follow("harbour-times", SignedInTesting.harbourStories[0])
        val follow = openFollowTab()
        AppTesting.shownTextsOnceShowing(follow.requireActivity(), SignedInTesting.harbourStories[1])
        val texts = AppTesting.shownTexts(follow.requireView())
        assertTrue(texts.toString(), texts.containsAll(SignedInTesting.harbourStories) && SignedInTesting.HILL_STORY !in texts)
    }

    @Test
    fun followTabAsksASignedOutUserToLogIn() {
        val app = RuntimeEnvironment.getApplication()
        val follow = openFollowTab()
        val texts = AppTesting.shownTexts(follow.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.common_error_no_login), app.getString(R.string.common_login))))

        AppTesting.allViews(follow.requireView()).filterIsInstance<TextView>().single { it.isShown && it.text == app.getString(R.string.common_login) }.performClick()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), InterMediateActivity::class.java.name in started)
    }

    private fun openFollowTab(): FollowTabFragment {
        val app = RuntimeEnvironment.getApplication()
        // CommonModule starts once a process: an earlier test's app would still hold the foreground activity
        CommonModule.currentForegroundActivityRef = CurrentForegroundActivityRef().also { app.registerActivityLifecycleCallbacks(it) }
        val activity = AppTesting.startApp()
        AppTesting.idle(30)
        val tabs = activity.requireViewById<TabLayout>(R.id.newstab_tablayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == "Follow" }.view.performClick()
        AppTesting.idle(20)
        return fragments((activity as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<FollowTabFragment>().single()
    }

    private fun fragments(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }
}
