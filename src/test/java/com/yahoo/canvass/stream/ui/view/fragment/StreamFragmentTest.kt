package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import commentsserver.CommentsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 39: the Canvass stream of an article lists its top-level comments from the server and adds a posted one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamFragmentTest {

    private val server = CommentsServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty(Canvass.BASE_URL_PROPERTY)
    }

    private fun pump(done: () -> Boolean) {
        var tries = 0
        while (!done() && tries++ < 50) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun streamListsTheArticlesCommentsAndPostsOne() {
        System.setProperty(Canvass.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        Canvass.init(Canvass.Config.Builder().context(app).build())
        val intent = Intent(app, CanvassActivity::class.java)
            .putExtra(CanvassActivity.EXTRA_CONTEXT_ID, "topstories-001")
            .putExtra(CanvassActivity.EXTRA_NAMESPACE, "yahoo_content")
        val activity = Robolectric.buildActivity(CanvassActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first() as StreamFragment
        val items = { fragment.streamView.adapter!!.itemCount }
        pump { items() > 0 }
        assertEquals(2, items())

        Canvass.getInstance().userSignedIn()
        fragment.postTextMessage("Nice park")
        pump { items() > 2 }
        assertEquals(3, items())
    }
}
