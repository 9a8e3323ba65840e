/*
 * The first test registers an AccountTrapReceiver whose handler launches the region blocker from a
 * plain activity, sends an unrelated action and then the trap action, and follows the started
 * intent into BlockerActivity to check its texts and that its button finishes it. The second
 * starts the full app, signs in the "trapped" account, polls for a TrapActivity intent whose url
 * points at the privacy server's trap path, then asks PrivacyTrapsManager directly about a second
 * account and waits on a queue for its callback. The servers are shared by both tests and stopped
 * after the last one.
 */
package com.yahoo.mobile.client.android.newsabu.blocker

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.TrapActivity
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.quatador.mobile.privacy.TrapsCallback
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.SignedInTesting
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import privacyserver.PrivacyServer

/**
 * Account traps: the trap broadcast runs the handler, which opens the region blocker; its button ends the task.
 * Privacy traps: once an account signs in, the app's trap flow asks the consent service (a privacy server
 * with data of its own) for the account's trap and opens the trap screen on it; an account it holds none for gets none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountTrapReceiverTest {

    companion object {
        private var privacy: PrivacyServer? = null

        @BeforeClass @JvmStatic fun start() {
            // The privacy server gets one trap path, keyed by "trapped-guid"; the URL asserted
            // below must end in that path.
            privacy = AppTesting.startPrivacyServer("""{"trapped-guid": "/consent/trap/terms"}""")
            AppTesting.startNewsServer()
        }

        @AfterClass @JvmStatic fun stop() {
            AppTesting.stopPrivacyServer(privacy)
            AppTesting.stopNewsServer()
            // AuthManager.instance is static, so it is cleared once, after both tests.
            AuthManager.instance = null
        }
    }

    @Test
    fun trapBroadcastOpensTheRegionBlockerWhoseButtonClosesTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val current = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AccountTrapReceiver().whenOnReceive { BlockerActivity.launchForRegionBlock(current) }.register(app)
        // Nothing may start on an unrelated action, which shows the receiver filters by action.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(Intent("other.action"))
        assertEquals(null, shadowOf(current).nextStartedActivity)

        // sendBroadcastSync delivers on the calling thread, so the started intent can be read
        // straight after.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(Intent("com.quatador.mobile.phoenix.trap"))
        val intent = shadowOf(current).nextStartedActivity
        val blocker = Robolectric.buildActivity(BlockerActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.region_blocker_title), blocker.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.region_blocker_description), blocker.requireViewById<TextView>(R.id.description).text.toString())
        val button = blocker.requireViewById<TextView>(R.id.button)
        assertEquals(app.getString(R.string.region_blocker_button), button.text.toString())
        button.performClick()
        assertTrue(blocker.isFinishing)
    }

    /** In a sandbox of its own, so the app's start here is a first start (the app's modules start once a process). */
    @Test
    @Config(application = HomerunApplication::class, instrumentedPackages = ["com.yahoo.mobile.client.android.newsabu.blocker"])
    fun privacyServersTrapForTheSignedInAccountOpensTheTrapScreen() {
        val app = RuntimeEnvironment.getApplication()
        val main = AppTesting.startApp()
        SignedInTesting.addAccount("trapped")
        // a finished sign-in: the account is current and the sign-in core says so
        CurrentAccount.set(app, "trapped")
        app.sendBroadcast(Intent("com.quatador.mobile.phoenix.accounts.sso.finished"))

        var trap: Intent? = null
        // Up to 100 rounds: each idles one step, then reads started intents until one names
        // TrapActivity, and stops the loop once found.
        for (i in 0 until 100) {
            AppTesting.idle(1)
            trap = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == TrapActivity::class.java.name }
            if (trap != null) break
        }
        assertNotNull("no trap screen", trap)
        val url = Uri.parse(trap!!.getStringExtra("url"))
        // Clearing the query compares the path on its own; the query carries doneUrl, which is
        // checked next.
        assertEquals("${privacy!!.baseUrl}/consent/trap/terms", url.buildUpon().clearQuery().build().toString())
        assertTrue(url.toString(), url.getQueryParameter("doneUrl")!!.isNotEmpty())

        val answers = ArrayBlockingQueue<Any>(1)
        // The queue hands the callback's answer to the test, which waits at most 10 seconds; poll
        // returns null if nothing comes.
        PrivacyTrapsManager.with(app).fetchTrap(SignedInTesting.addAccount("free"), mapOf("doneUrl" to "https://done.example/"), object : TrapsCallback {
            // A null uri is recorded as "none", so no trap can be told apart from a failure, which
            // puts the exception in the queue instead.
            override fun success(uri: Uri?) { answers.add(uri ?: "none") }
            override fun failure(e: Exception) { answers.add(e) }
        })
        assertEquals("none", answers.poll(10, TimeUnit.SECONDS))
    }
}
