package landaZo.core.presentation.flow.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import commentsserver.CommentsServer
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.sdk.LandaZo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 38: the comment login screen links to the legal pages that the comments server serves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginActivityTest {

    private val server = CommentsServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty("landazo.env.url")
    }

    @Test
    fun termsLinkOpensTheServersTermsPage() {
        System.setProperty("landazo.env.url", server.baseUrl + "/")
        val app = RuntimeEnvironment.getApplication()
        LandaZo.init(app, "sp_local", object : SpotVoidCallback {
            override fun onSuccess() {}
            override fun onFailure(exception: SpotException) {}
        })
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }

        // The intent LoginActivity.start builds when a logged-out user goes to comment.
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName("landaZo.core.presentation.flow.login.LoginActivity") as Class<Activity>
        val intent = Intent(app, screen).putExtra("post_id", "topstories-001")
            .putExtras(LandaZoThemeParams.DEFAULT_THEME_PARAMS.toBundle())
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val legal = activity.findViewById<TextView>(R.id.landazo_login_terms_privacy_policy)!!
        val spans = (legal.text as Spanned).getSpans(0, legal.text.length, ClickableSpan::class.java)
        spans.first().onClick(legal)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(server.baseUrl + "/terms", shadowOf(activity).nextStartedActivity.data.toString())
    }
}
