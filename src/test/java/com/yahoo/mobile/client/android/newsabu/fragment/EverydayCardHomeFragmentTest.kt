package com.yahoo.mobile.client.android.newsabu.fragment

import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController
import com.yahoo.mobile.client.android.newsabu.model.content.Category
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Home cards: in the started app, the category pages (StreamControlFragment, added to the activity's content
 * stack) open the everyday category; EverydayCardHomeFragment asks ProcessorService for its stream and widgets and
 * shows the cards stubs/news-server answers (/v1/stream and /v1/stream_related; data/widgets/cardhome.jsonl).
 */
@RunWith(RobolectricTestRunner::class)
class EverydayCardHomeFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTesting.startNewsServer()

        @AfterClass @JvmStatic
        fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun everydayPageShowsTheServersCards() {
        val activity = AppTesting.startApp() as MainControlActivity
        AppTesting.idleWithProcessorService(10)
        val everyday = Category().apply { id = Category.ID_CARD_HOME; displayName = "Everyday" }
        activity.addFragmentToContentStack(activity.supportFragmentManager, StreamControlFragment.newInstance(arrayListOf(everyday)),
            MainActivityController.CONTENT_TAG_LIST, null)
        AppTesting.idleWithProcessorService(40)

        val page = activity.supportFragmentManager.fragments.filterIsInstance<StreamControlFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<EverydayCardHomeFragment>().single()
        val texts = AppTesting.shownTexts(page.requireView())
        // the weather card's city and the horoscope card's reading
        assertTrue(texts.toString(), texts.containsAll(listOf("Hong Kong", "A calm day for plans; an old friend may call.")))
    }
}
