package com.yahoo.mobile.client.android.newsabu.mytab

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.mysave.MySaveListFragment
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * My tab (job 8): the app starts as StartAppTest starts it, the user taps "My" in the bottom navigation; the My tab shows
 * its title, the Saved / Following pages, and the Saved page (MySaveListFragment) asks a signed-out user to log in.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun tappingMyShowsSavedPageAskingToLogIn() {
        val app = RuntimeEnvironment.getApplication()
        val activity = AppTesting.startApp()
        AppTesting.idle(20)
        AppTesting.tapTab(activity, R.string.btm_nav_mine)
        AppTesting.idle(20)

        val myTab = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MyTabFragment>().single()
        assertTrue("My tab shown", myTab.isVisible)
        val texts = AppTesting.shownTexts(myTab.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.btm_nav_mine), app.getString(R.string.bookmark_tab), app.getString(R.string.subscription_tab))))
        val saved = myTab.childFragmentManager.fragments.filterIsInstance<MySaveListFragment>().single()
        val savedTexts = AppTesting.shownTexts(saved.requireView())
        assertTrue(savedTexts.toString(), savedTexts.containsAll(listOf(app.getString(R.string.common_error_no_login), app.getString(R.string.common_login))))
    }
}
