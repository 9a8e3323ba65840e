package com.yahoo.mobile.client.android.newsabu.mytab

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.abu.curation.bookmark.view.BookmarkButton
import com.yahoo.mobile.client.android.abu.follow.ui.MyFollowFragment
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.mysave.MySaveListFragment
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

/**
 * My tab: the app starts as StartAppTest starts it, on a news-server data folder of the test's own, and the
 * user taps "My" in the bottom navigation; the My tab shows its title and the Saved / Following pages. Signed out, the
 * Saved page (MySaveListFragment) asks to log in; signed in, a story saved with its card's save button in the news
 * stream (the bookmark reaches the server and reads saved) is listed on the Saved page, and a provider
 * followed from its stream screen on the Following page.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabFragmentTest {

    companion object {
        @ClassRule @JvmField val folder = TemporaryFolder()
        @BeforeClass @JvmStatic fun start() = SignedInTesting.startNewsServer(folder.root.toPath())
        @AfterClass @JvmStatic fun stop() = SignedInTesting.stopNewsServer()
    }

    @After
    fun signOut() = SignedInTesting.signOut()

    @Test
    fun tappingMyShowsSavedPageAskingToLogIn() {
        val app = RuntimeEnvironment.getApplication()
        val activity = AppTesting.startApp()
        AppTesting.idle(20)
        val myTab = openMyTab(activity)
        assertTrue("My tab shown", myTab.isVisible)
        val texts = AppTesting.shownTexts(myTab.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.btm_nav_mine), app.getString(R.string.bookmark_tab), app.getString(R.string.subscription_tab))))
        val saved = myTab.childFragmentManager.fragments.filterIsInstance<MySaveListFragment>().single()
        val savedTexts = AppTesting.shownTexts(saved.requireView())
        assertTrue(savedTexts.toString(), savedTexts.containsAll(listOf(app.getString(R.string.common_error_no_login), app.getString(R.string.common_login))))
    }

    @Test
    fun signedInMyTabListsTheSavedStoryAndTheFollowedProvider() {
        SignedInTesting.signIn()
        SignedInTesting.follow("harbour-times", SignedInTesting.harbourStories[0])
        val activity = AppTesting.startApp()
        AppTesting.shownTextsOnceShowing(activity, SignedInTesting.HILL_STORY)
        val title = AppTesting.allViews(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text == SignedInTesting.HILL_STORY }
        val card = generateSequence<View>(title) { it.parent as? View }.first { it.parent is RecyclerView }
        val save = AppTesting.allViews(card).filterIsInstance<BookmarkButton>().single()
        AppTesting.idle(10)
        save.performClick()
        AppTesting.idle(20)
        assertTrue("shown as saved", save.isSelected)

        val myTab = openMyTab(activity)
        val saved = myTab.childFragmentManager.fragments.filterIsInstance<MySaveListFragment>().single()
        val savedTexts = textsOnceShowing(activity, saved.requireView(), SignedInTesting.HILL_STORY)
        assertTrue(savedTexts.toString(), SignedInTesting.HILL_STORY in savedTexts && SignedInTesting.harbourStories.none { it in savedTexts })

        val tabs = myTab.requireView().requireViewById<TabLayout>(R.id.mytab_tablayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == activity.getString(R.string.subscription_tab) }.select()
        AppTesting.idle(10)
        val following = myTab.childFragmentManager.fragments.filterIsInstance<MyFollowFragment>().single()
        val followingTexts = textsOnceShowing(activity, following.requireView(), SignedInTesting.HARBOUR)
        assertTrue(followingTexts.toString(), SignedInTesting.HARBOUR in followingTexts)
    }

    private fun openMyTab(activity: Activity): MyTabFragment {
        AppTesting.tapTab(activity, R.string.btm_nav_mine)
        AppTesting.idle(20)
        return (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MyTabFragment>().single()
    }

    /** The texts [view] shows once it shows [text], laying [activity]'s window out meanwhile (at most 5 s). */
    private fun textsOnceShowing(activity: Activity, view: View, text: String): List<String> {
        repeat(50) { if (text !in AppTesting.shownTexts(view)) AppTesting.shownTextsOnceShowing(activity, text, 1) }
        return AppTesting.shownTexts(view)
    }
}
