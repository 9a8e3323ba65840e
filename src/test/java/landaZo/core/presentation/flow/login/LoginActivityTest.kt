/*
 * Checks the comments SDK's login screen that a guest reaches from a story's conversation, with
 * the news server and the comments server started once for the class. After the my-profile button
 * is tapped, next returns the login activity. The test then waits for the sign-in networks from
 * the comments server's config, expecting Google and Twitter but not Facebook. Finally it clicks
 * the first link in the legal text and checks that this opened the comments server's terms page.
 */
package landaZo.core.presentation.flow.login

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.yahoo.android.comments.CommentsTesting
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import landaZo.core.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A guest in a story's conversation (opened from the app's start) who goes to their profile gets the comment
 * login screen, which lists the sign-in networks of the comments server's config and links its legal pages.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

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
    fun guestGetsTheLoginScreenWithTheServersNetworks() {
        val conversation = CommentsTesting.openConversation(CommentsTesting.openStory())
        AppTesting.idle(10)
        conversation.requireViewById<View>(R.id.landazo_core_conversation_my_profile).performClick()
        val login: Activity = CommentsTesting.next(conversation, LoginActivity::class.java)

        val shown = AppTesting.shownTextsOnceShowing(login, "Twitter")
        assertTrue(shown.toString(), shown.containsAll(listOf("Google", "Twitter")))
        // Facebook's absence shows that the list follows the served config rather than a fixed
        // set.
        assertTrue(shown.toString(), "Facebook" !in shown)

        val legal = login.requireViewById<TextView>(R.id.landazo_login_terms_privacy_policy)
        (legal.text as Spanned).getSpans(0, legal.text.length, ClickableSpan::class.java).first().onClick(legal)
        AppTesting.idle(1)
        assertEquals(CommentsTesting.baseUrl + "/terms", shadowOf(login).nextStartedActivity.data.toString())
    }
}
