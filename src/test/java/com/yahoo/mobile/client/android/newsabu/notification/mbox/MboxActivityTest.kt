package com.yahoo.mobile.client.android.newsabu.notification.mbox

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.notification.ManualModeFCMService
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.SignedInTesting
import java.nio.file.Files
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Once the push channel is up (its token delivered as Android does) and a user signs in, the news tab's
 * message box entry counts the user's messages (the message box stand-in's data, here a folder of this test's own)
 * and opens the message center (MboxActivity), which lists them; once the user switches to another account in the
 * account switcher, the entry counts that account's messages.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so the app's start here is a first start (the push channel's singletons are the process's).
@Config(instrumentedPackages = ["com.yahoo.mobile.client.android.newsabu.notification.mbox"])
class MboxActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun start() {
            val data = Files.createTempDirectory("mbox-data")
            Files.writeString(data.resolve("messages.json"), """{"reader-guid": [
                {"oid": "m1", "appId": "publishhistory.hknews", "category": "yhkinfohub_broadcast", "title": "Storm warning lifted"},
                {"oid": "m2", "appId": "publishhistory.hknews", "category": "yhkinfohub_subscription", "title": "Your weekly digest"},
                {"oid": "m3", "appId": "other.app", "category": "yhkinfohub_broadcast", "title": "Not for this app"}],
                "other-guid": [{"oid": "m4", "appId": "publishhistory.hknews", "category": "yhkinfohub_broadcast", "title": "Someone else's"}]}""")
            System.setProperty("mbox.data.dir", data.toString())
            AppTesting.startNewsServer()
        }

        @AfterClass @JvmStatic fun stop() {
            System.clearProperty("mbox.data.dir")
            AppTesting.stopNewsServer()
            AuthManager.instance = null
        }
    }

    @Test
    fun signedInMessageBoxCountsAndListsTheUsersMessages() {
        val app = RuntimeEnvironment.getApplication()
        val controller = AppTesting.startAppController()
        val main = controller.get()
        Robolectric.buildService(ManualModeFCMService::class.java).create().get().onNewToken("token-1")
        AppTesting.idle(30)
        val claims = """{"alias":"reader","sub":"reader-guid"}"""
        (AuthManager.getInstance(app) as AuthManager).addAccount("e30." + Base64.encodeToString(claims.toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig", "access", "refresh", hashMapOf())!!
        // a finished sign-in: the account is current and the app is told
        CurrentAccount.set(app, "reader")
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("action_account_sign_in"))
        app.sendBroadcast(Intent("com.quatador.mobile.phoenix.accounts.sso.finished"))

        val entry = main.requireViewById<MboxEntryView>(R.id.toolbar_mbox_entry)
        val badge = entry.requireViewById<TextView>(R.id.app_header_entry_view_unseen_count)
        for (i in 0 until 100) {
            if (MboxHelper.tabHostConfig != null && badge.visibility == View.VISIBLE) break
            AppTesting.idle(1)
        }
        assertEquals("2", badge.text.toString())

        entry.performClick()
        val started = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == MboxActivity::class.java.name }
        val box = Robolectric.buildActivity(MboxActivity::class.java, started).setup().get()
        assertEquals("Message center", box.requireViewById<Toolbar>(R.id.toolbar).title.toString())
        val texts = AppTesting.shownTextsOnceShowing(box, "Your weekly digest")
        assertTrue(texts.toString(), texts.containsAll(listOf("Storm warning lifted", "Your weekly digest")))
        assertTrue(texts.toString(), "Not for this app" !in texts && "Someone else's" !in texts)
        box.finish()

        SignedInTesting.addAccount("other")
        SignedInTesting.switchTo(controller, "other")
        for (i in 0 until 300) {
            if (badge.visibility == View.VISIBLE && badge.text.toString() == "1") break
            AppTesting.idle(1)
        }
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())
    }
}
