package com.yahoo.mobile.client.android.newsabu

import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as Android does: the Application from the manifest, then the MAIN/LAUNCHER activity, and prints the screen's texts. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun launcherShowsTheTabsAndTheServersStories() {
        val app = RuntimeEnvironment.getApplication()
        val activity = AppTesting.startApp()
        AppTesting.idle(50)
        val texts = AppTesting.shownTexts(activity.window.decorView)
        println("Application: ${app.javaClass.name}\nScreen of ${activity.javaClass.name}:")
        texts.forEach { println("  $it") }
        // the bottom tabs, and the first story of stubs/news-server/data/lists/topstories.jsonl
        assertTrue(texts.toString(), texts.containsAll(listOf("News", "TV", "My", "City opens new riverside park")))
    }
}
