/*
 * Checks the forced-upgrade path on Robolectric, with a plain Application so the app's own one is
 * not run. A local HTTP server acts as the remote-config endpoint and answers each /config request
 * with a force_upgrade entry marked not ignorable. The test points the config manager at that
 * server through the yconfig.endpoint system property, forces a refresh and waits for the entry.
 * It then has the upgrade helper act on a bare host activity, builds the screen the helper started
 * from that intent, and checks its dialog and the store intent its OK button sends. Both
 * singletons are reset before and after each test.
 */
package com.yahoo.mobile.client.android.newsabu.upgrade

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.sun.net.httpserver.HttpServer
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.mobile.client.android.newsabu.R
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Force upgrade: a "force_upgrade" remote config opens the upgrade dialog; OK goes to the store page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForceUpgradeTest {

    /**
     * Port 0 lets the system pick a free port, read back later through server.address.port. The
     * server is built and started when the test instance is created, so each test method gets a
     * server of its own.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/config") { exchange ->
            val body = ("""{"com.yahoo.mobile.client.android.newsabu":{"force_upgrade":""" +
                """{"title":"New version","message":"Please update","confirm":"Update","ignorable":false}}}""").toByteArray()
            // The length passed is the byte count of the encoded body, which is what the
            // Content-Length header needs.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /**
     * The config manager and the upgrade helper that listens to it are process singletons; fresh ones per test keep
     * another test's stopped fetch (or the app's start) out.
     */
    private fun resetConfigManager() {
        // Nulling the private static instance fields by reflection makes the next getInstance call
        // build a new object. This depends on both classes keeping a static field with exactly
        // that name.
        ConfigManagerImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        UpgradeHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun start() = resetConfigManager()

    @After
    fun stop() {
        // A delay of 0 closes the server at once, without waiting for open exchanges to finish.
        server.stop(0)
        System.clearProperty("yconfig.endpoint")
        resetConfigManager()
    }

    @Test
    fun forceUpgradeConfigShowsAnUncancellableDialogWhoseOkOpensTheStore() {
        // The property is set inside the test because the port is only known once the server has
        // started, and it is set before the manager below is created and set up.
        System.setProperty("yconfig.endpoint", "http://127.0.0.1:${server.address.port}/config")
        val app = RuntimeEnvironment.getApplication()
        val config = ConfigManager.getInstance(app)
        config.setup()
        config.forceRefresh(null)
        // This waits up to 10 seconds for force_upgrade to appear in the app config. Each turn
        // sleeps 20 ms and then drains the main looper so that work posted to it runs. On timeout
        // the loop simply ends and the checks below fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (config.appConfig.getJSONObject("force_upgrade") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UpgradeHelper.getInstance(app).showUpgradeIfNeed(host)
        // Only the short class name is compared, so the check holds whatever package the upgrade
        // screen is in.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("ForceUpgradeActivity", started.component?.shortClassName?.substringAfterLast('.'))

        // The class is loaded by the name in the intent, so the test needs no compile-time
        // reference to the upgrade screen. Building it with that same intent hands it whatever the
        // helper put in the intent.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<Activity>
        val upgrade = Robolectric.buildActivity(type, started).setup().get() as AppCompatActivity
        // Draining the main looper lets the dialog fragment be committed and its view created
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = upgrade.supportFragmentManager.findFragmentByTag("force_upgrade_dialog") as DialogFragment
        val view = dialog.requireView()
        assertEquals("New version", view.requireViewById<TextView>(R.id.title).text.toString())
        assertEquals("Please update", view.requireViewById<TextView>(R.id.content).text.toString())
        // The served config sets ignorable to false, and a hidden cancel button plus a dialog that
        // cannot be cancelled are what the test holds that flag to.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.btnCancel).visibility)
        assertEquals(false, dialog.isCancelable)

        val ok = view.requireViewById<TextView>(R.id.btnOk)
        assertEquals("Update", ok.text.toString())
        ok.performClick()
        // Tapping OK must start a VIEW intent on the market URI for this very package.
        val store = shadowOf(app).nextStartedActivity
        assertNotNull(store)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
    }
}
