package com.yahoo.mobile.client.android.abu.tv.provider

import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A content provider's stream, opened with the app's intent, shows the provider and its stories from the news server. */
@RunWith(RobolectricTestRunner::class)
class ProviderStreamActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun providerStreamShowsTheProvidersStories() {
        val app = RuntimeEnvironment.getApplication()
        val intent = CommonModule.app.intentProvider.getProviderStreamIntentByUUID(app, "daily-courier", "content-provider")
        val activity = Robolectric.buildActivity(ProviderStreamActivity::class.java, intent).setup().get()
        val seen = AppTesting.shownTextsOnceShowing(activity, "City opens new riverside park")
        // the provider's stories of stubs/news-server/data/lists (topstories-001 is by Daily Courier)
        assertTrue(seen.toString(), seen.containsAll(listOf("Daily Courier's Stream", "City opens new riverside park")))
    }
}
