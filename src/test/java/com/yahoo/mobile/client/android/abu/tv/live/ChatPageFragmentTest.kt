/*
 * Checks ChatPageFragment for room-1 in portrait user mode, added to a plain activity after
 * LiveChat is initialized with default configs and no tracking delegate. The title set before the
 * fragment is attached must appear in the title view. Two taps on like must show a count of 2
 * through the formatted string. enableInputs(false) must disable both the text input and the like
 * button.
 */
package com.yahoo.mobile.client.android.abu.tv.live

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.livechat.core.Configs
import com.yahoo.mobile.client.android.livechat.core.LiveChat
import com.yahoo.mobile.client.android.livechat.core.tracking.TrackingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Live chat page: the stream title, likes counted on tap, inputs off once the stream ends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatPageFragmentTest {

    @Test
    fun chatPageShowsTitleCountsLikesAndTurnsInputsOff() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Done before the fragment is created. The null is cast to select the overload that takes
        // a tracking delegate.
        LiveChat.init(activity.application, Configs.Builder().build(), null as TrackingManager.TrackingDelegate?)
        val chat: IChatPageFragment = ChatPageFragment.newInstance("room-1",
            IChatPageFragment.StreamOrientation.PORTRAIT, IChatPageFragment.ChatMode.MODE_USER)
        (chat as ChatPageFragment).setVideoTitle("Morning live")
        // commitNow runs the transaction at once, and the idle after it runs anything the fragment
        // posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, chat).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = chat.requireView()
        assertEquals("Morning live", view.requireViewById<TextView>(R.id.tv_chat_page_title).text.toString())
        val like = view.requireViewById<TextView>(R.id.tv_chat_page_like)
        like.performClick()
        like.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The expected text uses the same format resource with 2, so it matches the resource's
        // wording whatever it is.
        assertEquals(activity.getString(R.string.tv_chat_page_like_count, 2), like.text.toString())

        // The view state is read right after this call with no idle, so the change must take
        // effect synchronously.
        chat.enableInputs(false)
        assertFalse(view.requireViewById<EditText>(R.id.tv_chat_page_input).isEnabled)
        assertFalse(like.isEnabled)
    }
}
