package landaZo.core.presentation.flow.conversation

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import commentsserver.CommentsServer
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.options.ConversationOptions
import landaZo.sdk.LandaZo
import landaZo.core.LandaZoSdkManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 37: the conversation screen the SDK's intent opens lists the post's comments and replies from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationActivityTest {

    private val server = CommentsServer.start(0)

    /**
     * The SDK keeps one LandaZoSdkManager per process; its graph (the Retrofit base url taken from
     * landazo.env.url, the application context) is built on the first init only, so an earlier test's
     * init would leave it pointing at that test's stopped server. Start from a fresh manager.
     */
    @Before
    fun freshSdk() {
        LandaZoSdkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("landazo.env.url")
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    @Test
    fun conversationShowsTheServersCommentsWithReplies() {
        System.setProperty("landazo.env.url", server.baseUrl + "/")
        val app = RuntimeEnvironment.getApplication()
        LandaZo.init(app, "sp_local", object : SpotVoidCallback {
            override fun onSuccess() {}
            override fun onFailure(exception: SpotException) {}
        })
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        var intent: Intent? = null
        LandaZo.getConversationIntent(app, "topstories-001", ConversationOptions.Builder().build(),
            object : SpotCallback<Intent> {
                override fun onSuccess(response: Intent) { intent = response }
                override fun onFailure(exception: SpotException) {}
            })

        val activity = Robolectric.buildActivity(ConversationActivity::class.java, intent!!).setup().get()
        val decor = activity.window.decorView
        val seen = ArrayList<String>()
        repeat(60) {
            if (seen.any { it.contains("The playground looks great") }) return@repeat
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 1080, 1920)
            seen.clear(); texts(decor, seen)
        }
        assertTrue(seen.toString(), seen.any { it.contains("Finally a place to walk along the river.") })
        assertTrue(seen.toString(), seen.any { it.contains("The playground looks great for small kids.") })
    }
}
