/*
 * Starts the news server and the test's own comments server, then opens the story and follows its
 * comments entry into the comments stream. The first test checks the listed comments and trending
 * tags, then posts a message and checks that it shows and that the server's count rises to four.
 * The second test climbs from a comment's text up to the row holding its reply count and opens the
 * replies screen.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.valsatec.article.ui.R
import com.yahoo.android.comments.CommentsTesting
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start on a story of the news server, with comment data of the test's own: the article's
 * comments entry shows and opens the story's Canvass stream, which lists its comments under the server's trending
 * tags and adds a posted one; a comment's reply count opens its replies.
 */
@RunWith(RobolectricTestRunner::class)
class StreamFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun start() {
            AppTesting.startNewsServer()
            CommentsTesting.start()
        }

        @AfterClass @JvmStatic fun stop() {
            CommentsTesting.stop()
            AppTesting.stopNewsServer()
        }
    }

    @Test
    fun storysCommentsEntryOpensItsStreamWithTrendingTags() {
        val article = CommentsTesting.openStory()
        val entry = article.requireViewById<View>(R.id.article_ui_sdk_engagement_bar_comments_icon)
        assertTrue("the comments entry shows", entry.isShown)
        // Advances the main looper's clock by one second before the tap, so work scheduled with a
        // delay after the story opens gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        entry.performClick()
        val canvass: CanvassActivity = CommentsTesting.next(article, CanvassActivity::class.java)

        val shown = AppTesting.shownTextsOnceShowing(canvass, "parking")
        assertTrue(shown.toString(), shown.containsAll(listOf(
            "The lanterns by the water look lovely at night.", "Parking near the gates is still hard.",
            "evening", "lanterns", "parking")))
        val fragment = canvass.supportFragmentManager.fragments.single() as StreamFragment
        // These are the three distinct tags across the seeded comments.
        assertEquals(listOf("evening", "lanterns", "parking"), fragment.trendingTags)

        Canvass.getInstance().userSignedIn()
        fragment.postTextMessage("Nice park")
        assertTrue(AppTesting.shownTextsOnceShowing(canvass, "Nice park").contains("Nice park"))
        // Three messages were seeded, two top-level and one reply, so the new post makes four.
        assertEquals(4, CommentsTesting.count())
    }

    @Test
    fun aCommentsReplyCountOpensItsReplies() {
        val article = CommentsTesting.openStory()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        article.requireViewById<View>(R.id.article_ui_sdk_engagement_bar_comments_icon).performClick()
        val canvass: CanvassActivity = CommentsTesting.next(article, CanvassActivity::class.java)
        val text = "The lanterns by the water look lovely at night."
        assertTrue(AppTesting.shownTextsOnceShowing(canvass, text).contains(text))

        // Starts from the TextView showing the comment and climbs its parents until one holds a
        // reply-count view, which is that comment's row.
        var row: View = AppTesting.allViews(canvass.window.decorView).first { it is TextView && it.text == text }
        val replyCount = com.yahoo.canvass.R.id.canvass_message_reply_count
        while (row.findViewById<View>(replyCount) == null) row = row.parent as View
        row.requireViewById<View>(replyCount).performClick()
        val replies: ReplyActivity = CommentsTesting.next(canvass, ReplyActivity::class.java)
        // c-3 is the reply to c-1, whose row was tapped.
        assertTrue(AppTesting.shownTextsOnceShowing(replies, "We walked there on Sunday.").contains("We walked there on Sunday."))
    }
}
