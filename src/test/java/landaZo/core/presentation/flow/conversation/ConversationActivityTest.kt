/*
 * Drives the comments SDK's screens inside the app on Robolectric. The news server and a comments
 * server from CommentsTesting are started once for the class and stopped after it in reverse
 * order. CommentsTesting.openStory opens a story, openConversation opens its conversation, and
 * next returns the activity that a tap started. The first test posts a reply, waits for the
 * creation screen to finish, checks the server's count and the new text, then opens an author's
 * profile. The other tests add the preview fragment to the story and check its comments, and pass
 * one previewed comment through a parcelled intent.
 */
package landaZo.core.presentation.flow.conversation

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.yahoo.android.comments.CommentsTesting
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import landaZo.common.options.ConversationOptions
import landaZo.core.R
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.preconversation.PreConversationFragment
import landaZo.core.presentation.flow.profile.ProfileActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start (HomerunApplication starts the comments SDK) on a story of the news server, with comment
 * data of the test's own: the SDK's comments entry opens the story's conversation, a reply typed and posted reaches the
 * server and shows in it, an author's name opens their profile; the preview under the story lists its comments, and
 * one of them, with its author, goes to the conversation screen in the intent that opens it.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationActivityTest {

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

    /**
     * Takes the first text view in the window whose text equals the given text, then climbs to the
     * enclosing view with the comment-root id, so that the row's reply and name views can be
     * reached. If no such ancestor exists, the climb ends in a failed cast, because the parent of
     * the window's root view is not a View.
     */
    private fun row(activity: Activity, text: String): View {
        var view: View = AppTesting.allViews(activity.window.decorView).first { it is TextView && it.text == text }
        while (view.id != R.id.landazo_core_comment_root) view = view.parent as View
        return view
    }

    @Test
    fun storysConversationTakesAPostedReplyAndOpensAnAuthorsProfile() {
        val conversation = CommentsTesting.openConversation(CommentsTesting.openStory())
        // The test waits until one comment's text is shown, then requires the other two comments
        // and both authors to be shown as well.
        val shown = AppTesting.shownTextsOnceShowing(conversation, "We walked there on Sunday.")
        assertTrue(shown.toString(), shown.containsAll(listOf("The lanterns by the water look lovely at night.", "Parking near the gates is still hard.", "Lena", "Omar")))

        row(conversation, "Parking near the gates is still hard.").requireViewById<View>(R.id.landazo_core_comment_reply).performClick()
        val creation: CommentCreationActivity = CommentsTesting.next(conversation, CommentCreationActivity::class.java)
        creation.requireViewById<EditText>(R.id.landazo_core_et_comment).setText("Try the bus instead.")
        creation.requireViewById<View>(R.id.landazo_core_btn_post).performClick()
        // Polls at most 50 times, idling once on each turn while the creation screen is still
        // open; the assertion below reports the case where it never closed.
        repeat(50) { if (!creation.isFinishing) AppTesting.idle(1) }
        assertTrue("the comment screen closes once the server took the reply", creation.isFinishing)
        assertEquals(4, CommentsTesting.count())
        assertTrue(AppTesting.shownTextsOnceShowing(conversation, "Try the bus instead.").contains("Try the bus instead."))

        // The row is looked up again rather than reused, since the list has shown a new comment
        // since the first lookup.
        row(conversation, "Parking near the gates is still hard.").requireViewById<View>(R.id.landazo_core_comment_user_name).performClick()
        val profile: ProfileActivity = CommentsTesting.next(conversation, ProfileActivity::class.java)
        val profileTexts = AppTesting.shownTextsOnceShowing(profile, "Parking near the gates is still hard.")
        assertTrue(profileTexts.toString(), profileTexts.containsAll(listOf("Omar", "Parking near the gates is still hard.")))
    }

    @Test
    fun previewUnderTheStoryListsItsComments() {
        val article = CommentsTesting.openStory()
        // commitNow adds the preview synchronously, so its view exists before the texts are waited
        // on.
        article.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PreConversationFragment.newInstance(CommentsTesting.STORY, ConversationOptions.Builder().build()))
            .commitNow()
        val shown = AppTesting.shownTextsOnceShowing(article, "Parking near the gates is still hard.")
        assertTrue(shown.toString(), shown.containsAll(listOf("The lanterns by the water look lovely at night.", "Parking near the gates is still hard.")))
    }

    @Test
    fun aPreviewedCommentWithItsAuthorPassesToTheConversationScreen() {
        val article = CommentsTesting.openStory()
        val preview = PreConversationFragment.newInstance(CommentsTesting.STORY, ConversationOptions.Builder().build())
        article.supportFragmentManager.beginTransaction().add(android.R.id.content, preview).commitNow()
        // Waiting for a shown comment means the view model's conversation data has loaded before
        // its value is read with !!.
        AppTesting.shownTextsOnceShowing(article, "Parking near the gates is still hard.")
        // Picks the loaded comment whose author's display name is Omar.
        val comment = preview.viewModel.conversationLiveData.value!!.commentsMapper.values.first { it.commentUser?.displayName == "Omar" }

        // Written to a parcel and read back, as starting the screen hands its intent to the system.
        val parcel = Parcel.obtain()
        // The 3 is passed as it stands; only the comment extra is checked afterwards.
        ConversationActivity.newInstance(article, CommentsTesting.STORY, 3, comment).writeToParcel(parcel, 0)
        // Reading must start from offset 0, where writing began.
        parcel.setDataPosition(0)
        // The typed form of getSerializableExtra also checks the class of the value read back.
        val passed = Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("comment", Comment::class.java)
        parcel.recycle()
        // The comparison rests on Comment's equals.
        assertEquals(comment, passed)
    }
}
