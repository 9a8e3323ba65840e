/*
 * Checks video search against the news server, which the companion starts once for the class and
 * stops afterwards. The test launches SearchActivity through its helper and builds it from the
 * intent that launch started. It types a keyword, presses Enter as a key down and up, and checks
 * that the matching video's title is shown and a non-matching one is not.
 */
package com.yahoo.mobile.client.android.abu.tv.search

import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The TV tab's video search; a keyword typed and entered lists the news server's matching videos (SearchResultFragment). */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun enteredKeywordListsTheServersVideos() {
        val app = RuntimeEnvironment.getApplication()
        // launch starts the activity from the application context, so the intent is taken back
        // from the application's shadow.
        SearchActivity.launch(app, SearchActivity.SearchType.VIDEO)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Lets the activity finish its setup before text is typed.
        shadowOf(Looper.getMainLooper()).idle()
        val input = activity.requireViewById<EditText>(R.id.searchInput)
        input.setText("sourdough")
        // Both halves of an Enter press are sent, as a keyboard would send them.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))

        // The matching title is passed as the text to wait for. The list returned is what the
        // checks below read.
        val seen = AppTesting.shownTextsOnceShowing(activity, "Bakery prize: the winning sourdough")
        // the one video of stubs/news-server/data/videos.jsonl that mentions the word; no other video is listed
        assertTrue(seen.toString(), seen.contains("Bakery prize: the winning sourdough"))
        // A video without the keyword must be absent, showing that the results are filtered rather
        // than the full list.
        assertTrue(seen.toString(), "Knife skills for beginners" !in seen)
    }
}
